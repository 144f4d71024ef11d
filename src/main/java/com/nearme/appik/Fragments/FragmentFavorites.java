/*
 * Lists the places stored as favourites and lets the user wipe them. On the first onStart,
 * findView binds the RecyclerView to a MainListAdapter over arrayList and loads the rows. Every
 * onResume reloads them, so the list follows changes made while the fragment was hidden.
 * getFavDAta turns the favourite cursor into MainListModel objects, refreshes the adapter and
 * switches between the list and a no-result message. The hosting Home activity can call
 * onDeleteFav, which asks for confirmation before emptying the table.
 */
package com.nearme.appik.Fragments;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.appik.Adapters.MainListAdapter;
import com.nearme.appik.Database.DataBase;
import com.syrilio.map.Home;
import com.syrilio.map.Models.MainListModel;
import com.nearme.appik.R;

import java.util.ArrayList;

public class FragmentFavorites extends Fragment implements Home.DeleteAlllFav {

    public static final String TAG = FragmentFavorites.class.getSimpleName();
    MainListAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    DataBase db;
    ArrayList<MainListModel> arrayList;
    private View mRootView;
    private Home mContext;
    private boolean isFindView;
    private TextView mTvNoResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        ((Home) getActivity()).setDeleteListenr(this);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment becomes visible, and the flag keeps the views,
        // adapter and DataBase from being rebuilt. findView must run before getFavDAta because it
        // creates db and adapter, and onStart always precedes onResume.
        if (!isFindView) {
            isFindView = true;
            findView();
        }
    }

    public void findView() {
        mContext = ((Home) getActivity());
        db = new DataBase(getActivity());
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.list_favorites);
        mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        arrayList = new ArrayList<>();
        // The adapter holds this same list object, so later clear and add calls show up after
        // notifyDataSetChanged without a new adapter.
        adapter = new MainListAdapter(getActivity(), arrayList, "fav");
        recyclerView.setAdapter(adapter);

        getFavDAta();
    }

    private void getFavDAta() {
        db.open();
        Cursor c = db.getfavPost();
        // The list is rebuilt from the rows, so favourites removed elsewhere go from it too.
        arrayList.clear();
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    MainListModel ma = new MainListModel();
                    ma.setPid(c.getString(c.getColumnIndex(DataBase.PID)));
                    ma.setName(c.getString(c.getColumnIndex(DataBase.LOC_NAME)));
                    ma.setAddress(c.getString(c.getColumnIndex(DataBase.LOC_ADDRESS)));
                    ma.setLat(c.getString(c.getColumnIndex(DataBase.LOC_LAT)));
                    ma.setLongi(c.getString(c.getColumnIndex(DataBase.LOC_LONGI)));
                    ma.setDistance(c.getString(c.getColumnIndex(DataBase.LOC_DIST)));
                    ma.setReference(c.getString(c.getColumnIndex(DataBase.LOC_REF)));
                    // parseBoolean yields true only for the text true in any letter case; null or
                    // any other text gives false.
                    ma.setOpen(Boolean.parseBoolean(c.getString(c.getColumnIndex(DataBase.LOC_ISOPEN))));
                    ma.setPhotoRef((c.getString(c.getColumnIndex(DataBase.LOC_PHOTOREF))));
                    ma.setImage((c.getString(c.getColumnIndex(DataBase.LOC_IMAGE))));
                    // Unlike the flags, the rating must be numeric text: null or anything else
                    // makes parseDouble throw, and nothing in this method catches it.
                    ma.setRating(Double.parseDouble(c.getString(c.getColumnIndex(DataBase.LOC_RATING))));
                    ma.setFav(Boolean.parseBoolean(c.getString(c.getColumnIndex(DataBase.LOC_ISFAV))));
                    arrayList.add(ma);

                } while (c.moveToNext());

            }
            c.close();
        }
        // Each load opens and closes its own connection, so db is closed between loads.
        db.close();
        adapter.notifyDataSetChanged();
        if (arrayList.size() != 0 && arrayList != null) {
            mTvNoResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            mTvNoResult.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteFav() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage("Do You Want to Remove All Favourite Places?");
        builder.setPositiveButton("Delete All", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clears the shown list, then empties the whole location table, including rows
                // that are not favourites, so the no-result message shows afterwards.
                arrayList.clear();
                db.open();
                db.Delete();
                db.close();
                adapter.notifyDataSetChanged();
                if (arrayList.size() != 0 && arrayList != null) {
                    mTvNoResult.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    mTvNoResult.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        getFavDAta();
    }
}
