/*
 * Shows HomeModel entries as tappable rows, each with a name and an icon resolved by name from the
 * drawables. Tapping a row starts MainListActivity with that entry's keyword, name and image file
 * name as extras, plus a fixed type value. onCreateViewHolder inflates home_row into a HomeHolder,
 * and onBindViewHolder fills it and attaches that position's click handler.
 */
package com.syrilio.map.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilio.map.MainListActivity;
import com.syrilio.map.Models.HomeModel;
import com.syrilio.map.R;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<HomeModel> arrayList;
    Context context;
    String extra;

    public HomeAdapter(Context context, ArrayList<HomeModel> arrayList, String extra) {
        this.context = context;
        this.arrayList = arrayList;
        this.extra = extra;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_row, parent, false);
        return new HomeAdapter.HomeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder returns only HomeHolder instances.
        HomeHolder homeholder = (HomeHolder) holder;
        homeholder.name.setText(arrayList.get(position).getName());

        // drawable resource named after the image file without its extension
        int resourceId = context.getResources().getIdentifier(arrayList.get(position).getImg().split("\\.")[0], "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name. For example, "cafe.png" looks up
        // "cafe", and "a.b.png" looks up "a", because only the text before the first dot is kept.
        homeholder.icon.setImageResource(resourceId);
        // Each bind replaces the row's previous listener, so a recycled row never opens the item
        // it showed before. The click uses the position captured at bind time.
        homeholder.rel1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("key", arrayList.get(position).getKeyword());
                b.putString("title", arrayList.get(position).getName());
                b.putString("image", arrayList.get(position).getImg());
                // These four string keys make up the extras MainListActivity receives, and rows
                // from this adapter always send "nearbysearch" as the type.
                b.putString("type", "nearbysearch");
                Intent i = new Intent(context, MainListActivity.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no click handlers are attached.
        return arrayList.size();
    }

    public class HomeHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel1;
        TextView name;
        ImageView icon, indicator;

        public HomeHolder(View itemView) {
            super(itemView);
            rel1 = (RelativeLayout) itemView.findViewById(R.id.rel1);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
        }
    }
}
