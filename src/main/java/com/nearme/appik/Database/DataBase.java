/*
 * Keeps nearby places in one SQLite table named location, one row per pid, with every field stored
 * as text. A caller builds a DataBase with a Context and calls open() to get the writable handle
 * from the nested SQLiteOpenHelper. It then runs its queries and calls close() afterwards. Every
 * query method reads the db field, which stays null until open() has run. insertPosts inserts or
 * updates by pid, getfavPost and getPostbyPostid return cursors the caller must close, and Delete
 * empties the table.
 */
package com.nearme.appik.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBase {
    public static final String DATABASE_NAME = "nearmePro";
    public static final int DATABASE_VERSION = 2;
    public static final String TABLE_NAME = "location";
    public static final String ID = "id";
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

    /**
     * SQLite fills the integer id itself when an insert leaves it out. Every other column is TEXT,
     * so coordinates, ratings and the two flags are stored as strings and readers must parse them
     * back.
     */
    public static final String TABLE_CREATE = "create table " + TABLE_NAME
            + "(" + ID + " INTEGER PRIMARY KEY, " + PID + " TEXT, " + LOC_NAME + " TEXT , " + LOC_ADDRESS + " TEXT, " +
            LOC_LAT + " TEXT, " + LOC_LONGI + " TEXT, " + LOC_DIST + " TEXT , " + LOC_REF + " TEXT, " + LOC_ISOPEN + " TEXT, " +
            LOC_PHOTOREF + " TEXT, " + LOC_IMAGE + " TEXT, " + LOC_RATING + " TEXT, " + LOC_ISFAV + " TEXT);";
    SQLiteDatabase db;
    DatabaseHalper dbhalper;
    private Context context;

    public DataBase(Context ctx) {

        this.context = ctx;
        dbhalper = new DatabaseHalper(ctx);
    }

    /**
     * Despite its name, this returns the handle cached by open() without opening anything, so it
     * is null before open().
     */
    public SQLiteDatabase getWritableDatabase() {
        return db;
    }

    /**
     * Opens or creates the database file through the helper, which runs onCreate or onUpgrade as
     * needed. It returns this so calls can chain as new DataBase(ctx).open().
     */
    public DataBase open() throws SQLException {
        db = dbhalper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database, but db still points at the closed handle, so open() must run
     * again before the next query.
     */
    public void close() {
        dbhalper.close();
    }

    // *******************************************Insert_post**************************************************************

    public void insertPosts(String pid, String name, String address, String lat, String longi, String dist, String
            refer, String isopen, String photref, String image, String rating, String isfav) {
        // Upsert keyed on pid rather than id: a pid with no row gets a new one, otherwise every
        // column of the matching rows is overwritten. That includes isFav, so a caller refreshing
        // a place must pass its current favourite flag to keep it.
        if (isNewPost(pid)) {
            ContentValues initialvalue = new ContentValues();
            initialvalue.put(PID, pid);
            initialvalue.put(LOC_NAME, name);
            initialvalue.put(LOC_ADDRESS, address);
            initialvalue.put(LOC_LAT, lat);
            initialvalue.put(LOC_LONGI, longi);
            initialvalue.put(LOC_DIST, dist);
            initialvalue.put(LOC_REF, refer);
            initialvalue.put(LOC_ISOPEN, isopen);
            initialvalue.put(LOC_PHOTOREF, photref);
            initialvalue.put(LOC_IMAGE, image);
            initialvalue.put(LOC_RATING, rating);
            initialvalue.put(LOC_ISFAV, isfav);
            db.insert(TABLE_NAME, null, initialvalue);
        } else {
            ContentValues initialvalue = new ContentValues();
            initialvalue.put(PID, pid);
            initialvalue.put(LOC_NAME, name);
            initialvalue.put(LOC_ADDRESS, address);
            initialvalue.put(LOC_LAT, lat);
            initialvalue.put(LOC_LONGI, longi);
            initialvalue.put(LOC_DIST, dist);
            initialvalue.put(LOC_REF, refer);
            initialvalue.put(LOC_ISOPEN, isopen);
            initialvalue.put(LOC_PHOTOREF, photref);
            initialvalue.put(LOC_IMAGE, image);
            initialvalue.put(LOC_RATING, rating);
            initialvalue.put(LOC_ISFAV, isfav);
            db.update(TABLE_NAME, initialvalue, PID + " = ?", new String[]{pid});
        }
    }

    /**
     * Removes every row of the table, favourite or not, then closes the handle itself.
     */
    public void Delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME);

        db.close();
    }


    // *******************************************Get_post*****************************************************************

    public Cursor getfavPost() {
        // Matches the literal text 'true' exactly, so a place counts as a favourite only if
        // insertPosts was given isfav as that lowercase string.
        String query = "SELECT  *  FROM " + TABLE_NAME + " WHERE isFav='true';";
        Cursor c = db.rawQuery(query, null);
        return c;
    }

    // *******************************************Get_post*******************************************************************

    // Returns true when no row with this pid exists yet
    public boolean isNewPost(String pid) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + PID + "=?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(pid)});
        int count = c.getCount();
        c.close();
        return (count == 0);
    }

    // *******************************************Get_post*******************************************************************

    public Cursor getPostbyPostid(String postid) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + PID + " =?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(postid)});
        return c;
    }

    // *******************************************DATBASEHALPER**************************************************************
    public class DatabaseHalper extends SQLiteOpenHelper {

        public DatabaseHalper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_CREATE);
            Log.d("table is created",
                    "table is created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and recreates the table, so raising DATABASE_VERSION discards every saved
            // place and favourite.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
