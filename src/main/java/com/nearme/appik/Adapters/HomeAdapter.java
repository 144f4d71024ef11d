/*
 * Lists HomeModel entries as rows, each with a name and an icon drawable found by name at runtime.
 * Tapping a row starts MainListActivity with the entry's keyword, name and image, plus the fixed
 * type "nearbysearch". The list and context come from the constructor and are read at bind and
 * click time.
 */
package com.nearme.appik.Adapters;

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

import com.nearme.appik.MainListActivity;
import com.syrilio.map.Models.HomeModel;
import com.nearme.appik.R;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<HomeModel> arrayList;
    String extra;

    public HomeAdapter(Context context, ArrayList<HomeModel> arrayList, String extra) {
        this.context = context;
        this.arrayList = arrayList;
        this.extra = extra;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_row, parent, false);
        return new HomeHolder(itemview);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns a HomeHolder and there is a
        // single view type.
        HomeHolder viewHolder = (HomeHolder) holder;
        viewHolder.name.setText(arrayList.get(position).getName());

        // The image name is cut at its first dot and looked up as a drawable in this package. For
        // example, "bank.png" gives "bank". getIdentifier returns 0 when no drawable has that
        // name.
        int resourceId = context.getResources().getIdentifier(arrayList.get(position).getImg().split("\\.")[0], "drawable", context.getPackageName());
        viewHolder.icon.setImageResource(resourceId);
        // Each bind sets a new listener, which replaces the one a recycled row had. The final
        // position is captured, and the list is read again when the click happens.
        viewHolder.rel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("key", arrayList.get(position).getKeyword());
                b.putString("title", arrayList.get(position).getName());
                b.putString("image", arrayList.get(position).getImg());
                // The type is always "nearbysearch", whatever row is tapped.
                b.putString("type", "nearbysearch");
                Intent i = new Intent(context, MainListActivity.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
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
