/*
 * Fills each row of a list of places with an image, name, address, distance in the user's unit,
 * rating, open or closed state, a banner ad and a favorite checkbox. Each bind reads the place's
 * stored favorite state from the local DataBase by its pid, so the checkbox follows what was
 * saved. A tap on the checkbox writes the whole place back through insertPosts with an isFav text
 * of "true" or "false" and rebinds the row. A tap on the details layout opens PlaceDetailActivity
 * with the full list and the tapped position.
 */
package com.nearme.appik.Adapters;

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
import com.nearme.appik.Database.DataBase;
import com.syrilio.map.Models.MainListModel;
import com.nearme.appik.PlaceDetailActivity;
import com.nearme.appik.R;
import com.nearme.appik.Utils.AppController;

import java.util.ArrayList;

public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Compared with "fav"; on a favorites list the favorite checkbox is hidden.
     */
    String type;
    DataBase db;
    /**
     * unittype and distance are scratch values set on each bind and used right away for the
     * distance label.
     */
    String unittype;
    float distance;
    ArrayList<MainListModel> arrayList;
    AppController appController;

    public MainListAdapter(Context context, ArrayList<MainListModel> arrayList, String type) {
        this.context = context;
        this.arrayList = arrayList;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);

        return new MainHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MainHolder hd = (MainHolder) holder;
        // The unit setting is read from the application object on each bind, so a changed setting
        // shows once rows are rebound.
        appController = (AppController) context.getApplicationContext();

        AdRequest adRequest = new AdRequest.Builder().build();

        // A fresh ad request is sent on every bind, including rebinds after a favorite tap.
        hd.adView.loadAd(adRequest);

        // isadt picks which of the two layouts shows; line1 holds the place details and the click
        // that opens the detail screen.
        if (arrayList.get(position).isadt()) {

            hd.line2.setVisibility(View.VISIBLE);
            hd.line1.setVisibility(View.GONE);

        } else {
            hd.line2.setVisibility(View.GONE);
            hd.line1.setVisibility(View.VISIBLE);

        }

        db = new DataBase(context);
        if (type.equals("fav")) {
            hd.cbFav.setVisibility(View.GONE);
        } else {
            hd.cbFav.setVisibility(View.VISIBLE);
        }

        // An empty photo reference falls back to the model's own image; otherwise a Places photo
        // request is built for an image at most 320 pixels on a side, with the logo shown while it
        // loads.
        if (arrayList.get(position).getPhotoRef().equals("")) {
            Glide.with(context).load(arrayList.get(position).getImage()).placeholder(R.drawable.logo).into(hd.icon);
        } else {
            String basrUrl = "https://maps.googleapis.com/maps/api/place/photo?" +
                    "photoreference=" +
                    arrayList.get(position).getPhotoRef() +
                    "&maxheight=320&maxwidth=320" +
                    "&sensor=false&key=YOUR_API_KEY";
            Glide.with(context)
                    .load(basrUrl)
                    .placeholder(R.drawable.logo)
                    .into(hd.icon);
        }

        hd.tvName.setText(arrayList.get(position).getName());
        hd.tvSummery.setText(arrayList.get(position).getAddress());

        if (appController.getUnittype().equals("metric")) {
            unittype = "km";
            // The stored distance is text that may use a comma as decimal separator, so commas
            // become dots before Float.parseFloat; metric values are shown as they are, in km.
            distance = Float.parseFloat(arrayList.get(position).getDistance().replaceAll("\\,", "\\."));
        } else {
            unittype = "mi";
            // Miles come from dividing km by 1.609: "3,5" becomes 3.5 km, then 3.5 / 1.609 =
            // 2.175, which "%.02f" prints as "2.18 mi away".
            distance = (float) (Float.parseFloat(arrayList.get(position).getDistance().replaceAll("\\,", "\\.")) / 1.609);
        }

        // String.format uses the default locale, so the printed decimal separator follows the
        // device setting.
        hd.tvDistance.setText(String.format("%.02f",
                distance) + " " + unittype + " away");
        hd.ratingBar.setRating((float) arrayList.get(position).getRating());

        hd.line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The whole list goes in with the position as text, so the detail screen gets
                // every place plus the index of the tapped one.
                b.putSerializable("model", arrayList);
                b.putString("pos", position + "");
                Intent iw = new Intent(context, PlaceDetailActivity.class);
                iw.putExtras(b);
                context.startActivity(iw);
            }
        });

        // The stored state overrides the model's flag on each bind; only the first matching row is
        // read, and with no row the flag stays as it was.
        db.open();
        Cursor c = db.getPostbyPostid(arrayList.get(position).getPid());
        if (c != null && c.moveToFirst()) {
            // isFav is stored as text, so only the exact string "true" counts as a favorite.
            if (c.getString(c.getColumnIndex("isFav")).equals("true"))
                arrayList.get(position).setFav(true);
            else
                arrayList.get(position).setFav(false);
            c.moveToNext();
        }
        if (c != null) {
            c.close();
        }
        db.close();

        if (arrayList.get(position).isOpen()) {
            hd.tvOpen.setText("Open");
            hd.tvOpen.setTextColor(context.getResources().getColor(R.color.green_dot_color));
            hd.img_open.setImageResource(R.drawable.ic_open_now_24dp);
            // A null tint shows the open icon in its own colors; the closed branch tints the icon
            // with the main color instead.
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


        hd.cbFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle follows the model's flag, not the checkbox's own state: a favorite is
                // written back with isFav "false", anything else with "true", then the model is
                // updated and a toast names the place.
                if (arrayList.get(position).isFav()) {
                    hd.cbFav.setChecked(false);
                    db.open();
                    // Every field of the place is written with "false" as the last argument, so
                    // the rebind below reads that value back from the database.
                    db.insertPosts(arrayList.get(position).getPid(),
                            arrayList.get(position).getName(),
                            arrayList.get(position).getAddress(),
                            arrayList.get(position).getLat(),
                            arrayList.get(position).getLongi(),
                            arrayList.get(position).getDistance(),
                            arrayList.get(position).getReference(),
                            String.valueOf(arrayList.get(position).isOpen()), arrayList.get(position).getPhotoRef(), arrayList.get(position).getImage(), String.valueOf(arrayList.get(position).getRating()), "false");
                    db.close();
                    arrayList.get(position).setFav(false);
                    Toast.makeText(context,context.getResources().getString(R.string.format_remove_favorite,
                            arrayList.get(position).getName()), Toast.LENGTH_SHORT).show();
                } else {

                    hd.cbFav.setChecked(true);
                    db.open();
                    db.insertPosts(arrayList.get(position).getPid(),
                            arrayList.get(position).getName(),
                            arrayList.get(position).getAddress(),
                            arrayList.get(position).getLat(),
                            arrayList.get(position).getLongi(),
                            arrayList.get(position).getDistance(),
                            arrayList.get(position).getReference(),
                            String.valueOf(arrayList.get(position).isOpen()), arrayList.get(position).getPhotoRef(), arrayList.get(position).getImage(), String.valueOf(arrayList.get(position).getRating()), "true");
                    db.close();

                    arrayList.get(position).setFav(true);
                    Toast.makeText(context, context.getResources().getString(R.string.format_add_favorite,
                            arrayList.get(position).getName()), Toast.LENGTH_SHORT).show();

                }
                // Rebinding uses the position captured when the listener was set, rereads the
                // database and redraws the checkbox.
                notifyItemChanged(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MainHolder extends RecyclerView.ViewHolder {
        LinearLayout line, line1, line2;
        ImageView icon, img_open;
        TextView tvName, tvSummery, tvOpen, tvDistance;
        RatingBar ratingBar;
        AdView adView;
        CheckBox cbFav;

        public MainHolder(View itemView) {
            super(itemView);

            adView = (AdView) itemView.findViewById(R.id.ad_view);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            icon = itemView.findViewById(R.id.img_location);
            img_open = itemView.findViewById(R.id.im_open);
            tvName = itemView.findViewById(R.id.tv_name_location);
            tvSummery = itemView.findViewById(R.id.tv_sumary);
            tvOpen = itemView.findViewById(R.id.tv_open);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            cbFav = (CheckBox) itemView.findViewById(R.id.cb_add_favorite);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar1);
        }

    }

    /**
     * Returns the model at location as a plain Object, so callers must cast it; an index outside
     * the list throws IndexOutOfBoundsException.
     */
    public Object getItem(int location) {
        return arrayList.get(location);
    }

}
