/*
 * Binds nearby-place rows showing name, address, distance in the app's chosen unit, rating, open
 * state, an image and a favorite checkbox, with a banner ad in each row. Each bind first looks up
 * the place's saved row in DataBase by its pid to refresh the model's favorite flag, then sets the
 * checkbox from that flag. Toggling the checkbox writes the place back through insertPosts with
 * the new flag, updates the model and rebinds the row. A tap on the row opens PlaceDetailActivity
 * with the whole list and the tapped position.
 */
package com.syrilio.map.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syrilio.map.Database.DataBase;
import com.syrilio.map.Models.MainListModel;
import com.syrilio.map.PlaceDetailActivity;
import com.syrilio.map.R;
import com.syrilio.map.Utils.AppController;

import java.util.ArrayList;

public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<MainListModel> arrayList;
    DataBase db;
    /**
     * When this is "fav", rows hide the favorite checkbox.
     */
    String type;
    String unittype;
    AppController appController;
    float distance;

    public MainListAdapter(Context context, ArrayList<MainListModel> arrayList, String type) {
        this.context = context;
        this.arrayList = arrayList;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new MainHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MainHolder hd = (MainHolder) holder;
        // AppController supplies the unit setting read further down.
        appController = ((AppController)context.getApplicationContext());

        // A new ad request is loaded on every bind, including when a row is recycled.
        AdRequest adRequest = new AdRequest.Builder().build();
        hd.adView.loadAd(adRequest);


        // line1 holds the place content; line2 is hidden on every bind.
        hd.line2.setVisibility(View.GONE);
        hd.line1.setVisibility(View.VISIBLE);
        db = new DataBase(context);
        if (type.equals("fav")) {
            hd.cbFav.setVisibility(View.GONE);
        } else {
            hd.cbFav.setVisibility(View.VISIBLE);
        }
        // With no photo reference, the model's own image URL is loaded. Otherwise a Places photo
        // URL capped at 320 by 320 pixels is built from the reference. The logo shows while the
        // image loads.
        if (arrayList.get(position).getPhotoRef().equals("")) {

            Glide.with(context).load(arrayList.get(position).getImage()).placeholder(R.drawable.logo).into(hd.icon);
        } else {
            String url = "https://maps.googleapis.com/maps/api/place/photo?photoreference=" + arrayList.get(position).getPhotoRef() + "&maxheight=320&maxwidth=320&sensor=false&key=YOUR_API_KEY";
            Glide.with(context).load(url).placeholder(R.drawable.logo).into(hd.icon);
        }

        hd.tvName.setText(arrayList.get(position).getName());
        hd.tvSummery.setText(arrayList.get(position).getAddress());

        // The distance string may use a comma as its decimal mark, so commas are turned into dots
        // before parsing. For example, "3,2" parses to 3.2 km, or to 3.2 / 1.609 ≈ 1.99 in the
        // other branch, which is shown as "1.99 mi away". A string that is not a number makes
        // parseFloat throw.
        if(appController.getUnittype().equals("metric")){
            unittype = "km";
            distance = Float.parseFloat(arrayList.get(position).getDistance().replaceAll("\\,", "\\."));
        }else {
            unittype = "mi";
            // kilometres to miles
            distance = (float) (Float.parseFloat(arrayList.get(position).getDistance().replaceAll("\\,", "\\.")) / 1.609);
        }

        // %.02f rounds to two decimals in the default locale, so the separator shown on screen may
        // again be a comma.
        hd.tvDistance.setText(String.format("%.02f",distance) + " " +  unittype +" away");

        hd.ratingBar.setRating((float) arrayList.get(position).getRating());
        hd.line1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The whole list is passed as a Serializable, and the position is passed as a
                // decimal string rather than an int.
                Bundle b = new Bundle();

                b.putSerializable("model", arrayList);
                b.putString("pos", position + "");

                Intent i = new Intent(context, PlaceDetailActivity.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });
        // The database is opened and closed around each lookup. A saved row whose isFav is "true"
        // sets the model's flag, and any other value clears it. With no saved row, the model keeps
        // the flag it already had.
        db.open();
        Cursor c = db.getPostbyPostid(arrayList.get(position).getPid());

        if (c != null && c.moveToFirst()) {
            if (c.getString(c.getColumnIndex("isFav")).equals("true")) {
                arrayList.get(position).setFav(true);
            } else {
                arrayList.get(position).setFav(false);
            }

            c.moveToNext();
        }
        if (c != null) {
            c.close();
        }

        db.close();

        // The open state sets its own image and clears the tint. The closed state only applies the
        // main-color tint to whatever image the view already holds.
        if (arrayList.get(position).isOpen()) {
            hd.tvOpen.setText("Open");
            hd.tvOpen.setTextColor(context.getResources().getColor(R.color.green_dot_color));
            hd.img_open.setImageResource(R.drawable.ic_open_now_24dp);
            hd.img_open.setImageTintList(null);
        } else {
            hd.tvOpen.setText("Closed");
            hd.tvOpen.setTextColor(context.getResources().getColor(R.color.main_color));
            hd.img_open.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.main_color)));
        }

        if (arrayList.get(position).isFav()) {
            hd.cbFav.setChecked(true);
        } else {
            hd.cbFav.setChecked(false);
        }


        // The listener captures the position from bind time. It flips the model's flag and writes
        // the place with the new flag string, "true" or "false", which are the same strings read
        // back from isFav, so the saved row matches. It then shows a toast naming the place.
        hd.cbFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (arrayList.get(position).isFav()) {
                    hd.cbFav.setChecked(false);
                    db.open();
                    db.insertPosts(arrayList.get(position).getPid(), arrayList.get(position).getName(), arrayList.get(position).getAddress(), arrayList.get(position).getLat(),
                            arrayList.get(position).getLongi(), arrayList.get(position).getDistance(), arrayList.get(position).getReference(), String.valueOf(arrayList.get(position).isOpen()),
                            arrayList.get(position).getPhotoRef(), arrayList.get(position).getImage(), String.valueOf(arrayList.get(position).getRating()), "false");
                    db.close();
                    arrayList.get(position).setFav(false);
                    Toast.makeText(context, context.getResources().getString(R.string.format_remove_favorite,arrayList.get(position).getName()), Toast.LENGTH_SHORT).show();
                } else {
                    hd.cbFav.setChecked(true);
                    db.open();
                    db.insertPosts(arrayList.get(position).getPid(), arrayList.get(position).getName(), arrayList.get(position).getAddress(), arrayList.get(position).getLat(),
                            arrayList.get(position).getLongi(), arrayList.get(position).getDistance(), arrayList.get(position).getReference(), String.valueOf(arrayList.get(position).isOpen()),
                            arrayList.get(position).getPhotoRef(), arrayList.get(position).getImage(), String.valueOf(arrayList.get(position).getRating()), "true");
                    db.close();
                    arrayList.get(position).setFav(true);
                    Toast.makeText(context, context.getResources().getString(R.string.format_add_favorite,arrayList.get(position).getName()), Toast.LENGTH_SHORT).show();
                }

                // Rebinding the row reads the saved flag from the database again and redraws the
                // checkbox from it.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Returns the model at i typed as Object, so callers must cast it to MainListModel.
     */
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    public class MainHolder extends RecyclerView.ViewHolder {
        ImageView icon, img_open;
        TextView tvName, tvSummery, tvDistance, tvOpen;
        CheckBox cbFav;
        RatingBar ratingBar;
        LinearLayout line, line2, line1;
        AdView adView;

        public MainHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.ad_view);

            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            icon = itemView.findViewById(R.id.img_location);
            img_open = itemView.findViewById(R.id.im_open);
            tvName = itemView.findViewById(R.id.tv_name_location);
            tvSummery = itemView.findViewById(R.id.tv_sumary);
            tvOpen = itemView.findViewById(R.id.tv_open);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            cbFav = itemView.findViewById(R.id.cb_add_favorite);
            ratingBar = itemView.findViewById(R.id.ratingBar1);
        }
    }


}
