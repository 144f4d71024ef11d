/*
 * Stores places in one SQLite table and reads them back. A caller builds a DataBase, calls open()
 * to get the writable handle from the inner helper, then inserts or updates rows by pid, reads
 * favourites or single posts, and calls close(). Every query method uses the handle set by open(),
 * so each of them needs open() to have run first. All place fields are kept as TEXT, so readers
 * parse numbers and flags themselves.
 */
package com.syrilio.map.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBase {

    /**
     * Raising this makes the helper run onUpgrade on the next open, which drops the table and
     * every stored row.
     */
    public static final int DATABASE_VERSION = 2;

    public static final String DATABASE_NAME = "nearmePro";
    private Context context;
    public static final String ID = "id";

    //Table Name
    public static final String TABLE_NAME = "location";

    //Table colums names
    public static final String PID = "pid";
    public static final String LOC_NAME = "name";
    public static final String LOC_ADDRESS = "address";
    public static final String LOC_LAT = "lat";
    public static final String LOC_LONGI = "longi";
    public static final String LOC_DIST = "distance";
    public static final String LOC_REF = "reference";
    public static final String LOC_ISOPEN = "isOpen";
    public static final String LOC_PHOTOREF = "photoRef";
    public static final String LOC_IMAGE = "image";
    public static final String LOC_RATING = "rating";
    public static final String LOC_ISFAV = "isFav";


    //Table create statement
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY, "
                    + PID + " TEXT, "
                    + LOC_NAME + " TEXT , "
                    + LOC_ADDRESS + " TEXT, "
                    + LOC_LAT + " TEXT, "
                    + LOC_LONGI + " TEXT, "
                    + LOC_DIST + " TEXT , "
                    + LOC_REF + " TEXT, "
                    + LOC_ISOPEN + " TEXT, "
                    + LOC_PHOTOREF + " TEXT, "
                    + LOC_IMAGE + " TEXT, "
                    + LOC_RATING + " TEXT, "
                    + LOC_ISFAV + " TEXT);";

    /**
     * Null until open() runs; Delete closes this handle, so later calls need open() again.
     */
    SQLiteDatabase db;
    DatabaseHalper dbhalper;

    /**
     * Only builds the helper; no database file is opened or created until open().
     */
    public DataBase(Context ctx) {

        this.context = ctx;
        dbhalper = new DatabaseHalper(context);
    }

    //get the write data base

    public SQLiteDatabase getWritableDatabase() {
        // Returns the handle from the last open(), not a fresh one from the helper, so it is null
        // before open().
        return db;
    }

    public DataBase open() throws SQLException {
        // The first call creates the file and runs onCreate; a stored version lower than
        // DATABASE_VERSION runs onUpgrade instead. Returns this so calls can be chained.
        db = dbhalper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbhalper.close();
    }

    //insert posts
    public void insertPosts(String pid, String name, String address, String latitude,
                            String longitude, String distance, String reference, String isopen, String photorefernce,
                            String image, String rating, String isfav) {
        ContentValues initialvalue;
        // The schema puts no UNIQUE constraint on pid, so this check is what keeps one row per
        // pid: the first call for a pid inserts, later calls overwrite. Calling twice with pid "a"
        // leaves one row holding the second call's values.
        if (isNewPost(pid)) {
            initialvalue = new ContentValues();

            initialvalue.put(PID, pid);
            initialvalue.put(LOC_NAME, name);
            initialvalue.put(LOC_ADDRESS, address);
            initialvalue.put(LOC_LAT, latitude);
            initialvalue.put(LOC_LONGI, longitude);
            initialvalue.put(LOC_DIST, distance);
            initialvalue.put(LOC_REF, reference);
            initialvalue.put(LOC_ISOPEN, isopen);
            initialvalue.put(LOC_PHOTOREF, photorefernce);
            initialvalue.put(LOC_IMAGE, image);
            initialvalue.put(LOC_RATING, rating);
            initialvalue.put(LOC_ISFAV, isfav);

            // id is left out, so SQLite assigns the next rowid.
            db.insert(TABLE_NAME, null, initialvalue);

        } else {
            initialvalue = new ContentValues();

            initialvalue.put(PID, pid);
            initialvalue.put(LOC_NAME, name);
            initialvalue.put(LOC_ADDRESS, address);
            initialvalue.put(LOC_LAT, latitude);
            initialvalue.put(LOC_LONGI, longitude);
            initialvalue.put(LOC_DIST, distance);
            initialvalue.put(LOC_REF, reference);
            initialvalue.put(LOC_ISOPEN, isopen);
            initialvalue.put(LOC_PHOTOREF, photorefernce);
            initialvalue.put(LOC_IMAGE, image);
            initialvalue.put(LOC_RATING, rating);
            initialvalue.put(LOC_ISFAV, isfav);
            String UPDATE_QUERY = PID + " = ?";
            // Every row whose pid equals the argument gets all twelve columns replaced, isFav
            // included, so callers must pass the current favourite flag to keep it.
            db.update(TABLE_NAME, initialvalue, UPDATE_QUERY, new String[]{pid});
        }
    }


    //delete all row's
    public void Delete() {
        // Works only after open(); it clears every row, favourite or not, then closes the handle,
        // so db stays closed until the next open().
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME);
        db.close();
    }

    // Get all Fav post
    public Cursor getfavPost() {
        // Text comparison here is exact, so only rows stored with isFav 'true' match; a row saved
        // with "True" is left out. The caller must close the returned cursor.
        String query = "SELECT  *  FROM " + TABLE_NAME + " WHERE isFav='true';";
        Cursor c = db.rawQuery(query, null);
        return c;
    }

    //true when no row has this post id
    public boolean isNewPost(String pid) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE pid=?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(pid)});
        // Any count above zero means the pid is already stored.
        int count = c.getCount();
        c.close();
        if (count == 0) {
            return true;
        } else {
            return false;
        }
    }

    //get by post id
    public Cursor getPostbyPostid(String pid) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE pid =?;";
        // The cursor may be empty and stays open for the caller to close.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(pid)});
        return c;
    }

    /**
     * Inner class, so each helper belongs to the DataBase that made it; it opens the file under
     * the shared name and version constants.
     */
    public class DatabaseHalper extends SQLiteOpenHelper {

        public DatabaseHalper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        //create the table
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created.
            db.execSQL(TABLE_CREATE);
            Log.d("table is created", "table is created");

        }

        //upgrade the table
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Dropping the table discards every stored place, e.g. going from version 1 to 2 loses
            // all favourites; onCreate then rebuilds the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
