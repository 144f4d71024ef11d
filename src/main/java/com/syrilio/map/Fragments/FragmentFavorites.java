/*
 * Shows the places stored as favourites in a vertical list and lets the host activity wipe them.
 * The fragment registers itself with Home as its delete listener when its view is made; onStart
 * sets up the list once per view, and onResume reloads rows from DataBase each time the screen
 * comes back. arrayList is shared with the adapter, so it is cleared and refilled in place and the
 * adapter notified, rather than replaced.
 */
package com.syrilio.map.Fragments;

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

import com.syrilio.map.Adapters.MainListAdapter;
import com.syrilio.map.Database.DataBase;
import com.syrilio.map.Home;
import com.syrilio.map.Models.MainListModel;
import com.syrilio.map.R;

import java.util.ArrayList;

public class FragmentFavorites extends Fragment implements Home.DeleteAlllFav{
    public static final String TAG = FragmentFavorites.class.getSimpleName();
    private View mRootView;
    private Home mContext;
    /**
     * True while the current view's list and adapter are set up; reset in onDestroyView.
     */
    private boolean isFindView;
    private TextView mTvNoResult;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    MainListAdapter adapter;
    ArrayList<MainListModel> arrayList;

    DataBase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast that follows needs the host to be Home; it registers this fragment to receive
        // onDeleteFav calls.
        mRootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        ((Home)getActivity()).setDeleteListenr(this);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isFindView limits view lookup and adapter setup to one run per view. onResume reloads
        // the data after that.
        if (!isFindView) {
            isFindView = true;
            findView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view needs its list and adapter set up again.
        isFindView = false;
    }

    public void findView() {
        mContext = (Home) getActivity();
        // A new DataBase per view; each read or delete opens and closes it around its own work.
        db=new DataBase(getActivity());
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.list_favorites);
        mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
        layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        arrayList=new ArrayList<>();
        // The adapter holds this same list, so later clear and add calls on arrayList change what
        // it shows once notified.
        adapter=new MainListAdapter(getActivity(),arrayList,"fav");
        recyclerView.setAdapter(adapter);
        getFavDAta();
    }

    private void getFavDAta() {
        // open() must come before getfavPost, which reads the handle open() sets.
        db.open();
        Cursor c = db.getfavPost();
        // The list is rebuilt from the rows, so favourites removed elsewhere go from it too.
        arrayList.clear();
        if(c!=null&&c.getCount()>0) {
            // Rows are added in cursor order.
            c.moveToFirst();
            do {
                MainListModel ma = new MainListModel();
                ma.setPid(c.getString(c.getColumnIndex(db.PID)));
                ma.setName(c.getString(c.getColumnIndex(db.LOC_NAME)));
                ma.setAddress(c.getString(c.getColumnIndex(db.LOC_ADDRESS)));
                ma.setLat(c.getString(c.getColumnIndex(db.LOC_LAT)));
                ma.setLongi(c.getString(c.getColumnIndex(db.LOC_LONGI)));
                ma.setDistance(c.getString(c.getColumnIndex(db.LOC_DIST)));
                ma.setReference(c.getString(c.getColumnIndex(db.LOC_REF)));
                // parseBoolean gives true only for "true" in any letter case; null or any other
                // text gives false.
                ma.setOpen(Boolean.parseBoolean(c.getString(c.getColumnIndex(db.LOC_ISOPEN))));
                ma.setPhotoRef(c.getString(c.getColumnIndex(db.LOC_PHOTOREF)));
                ma.setImage(c.getString(c.getColumnIndex(db.LOC_IMAGE)));
                // A stored rating such as "4.5" becomes 4.5; a null or non-numeric rating throws
                // NumberFormatException here, and nothing in this method catches it.
                ma.setRating(Double.parseDouble(c.getString(c.getColumnIndex(db.LOC_RATING))));
                ma.setFav(Boolean.parseBoolean(c.getString(c.getColumnIndex(db.LOC_ISFAV))));
                arrayList.add(ma);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        db.close();
        adapter.notifyDataSetChanged();
        // With no favourites the empty-state text takes the list's place.
        if(arrayList.size()==0||arrayList==null){
            mTvNoResult.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            mTvNoResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onDeleteFav() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back presses and outside taps don't close the dialog, so one of the two buttons must be
        // pressed.
        builder.setCancelable(false);
        builder.setMessage(
                "Do You Want to Remove All Favourite Places?").setPositiveButton("Delete All", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The list is emptied first so the adapter shows nothing once notified.
                arrayList.clear();
                db.open();
                // Delete removes every row of the location table, not only rows with isFav 'true',
                // and closes the handle it used.
                db.Delete();
                db.close();
                adapter.notifyDataSetChanged();
                if(arrayList.size()==0||arrayList==null){
                    mTvNoResult.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    mTvNoResult.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onStart, so on first show the rows are read twice; after that each return to
        // the screen reloads them.
        getFavDAta();
    }
}
