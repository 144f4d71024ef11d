/*
 * Binds a list of WeatherModel entries into a RecyclerView, one row per entry, each row inflated
 * from layout_weather_single_item. onCreateViewHolder inflates a row and wraps it in a ViewHolder,
 * which looks up its three text views and one image view once. onBindViewHolder then fills those
 * views for a given position and picks the row's icon from the entry's integer code. The list is
 * stored by reference from the constructor, and getItemCount reads its size directly, so the
 * adapter must be notified whenever that list changes.
 */
package com.syrilio.map.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilio.map.Models.WeatherModel;
import com.syrilio.map.R;

import java.util.ArrayList;

public class AdapterWather extends RecyclerView.Adapter<AdapterWather.ViewHolder> {

    /**
     * Row data in list order; a RecyclerView position is used directly as an index, so valid
     * positions run from 0 to size() - 1.
     */
    ArrayList<WeatherModel> arr_weather;
    Context context;

    public AdapterWather(ArrayList<WeatherModel> arr_weather, Context context) {
        this.arr_weather = arr_weather;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's own layout params from the XML be applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_weather_single_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A holder may be recycled from another row, so every field is set again on each bind
        // rather than only when the holder is created.
        holder.tv_day.setText(arr_weather.get(position).getDay());
        holder.tv_low_temp.setText(arr_weather.get(position).getLow_temp());
        holder.tv_hign_temp.setText(arr_weather.get(position).getHign_temp());

        // Maps the entry's code to an icon. Each value from 0 through 47 has its own branch, and
        // several values share a drawable: 31 to 34 all give clrat, and 37 to 40 all give i_37.
        // The code is fetched from the list again for each test, so a code of 47 is compared 48
        // times before it matches.
        if (arr_weather.get(position).getCode() == 0) {
            holder.iv.setImageResource(R.drawable.tornado);
        } else if (arr_weather.get(position).getCode() == 1) {
            holder.iv.setImageResource(R.drawable.tropical_storm);
        } else if (arr_weather.get(position).getCode() == 2) {
            holder.iv.setImageResource(R.drawable.hurricane);
        } else if (arr_weather.get(position).getCode() == 3) {
            holder.iv.setImageResource(R.drawable.severe_thunderstorms);
        } else if (arr_weather.get(position).getCode() == 4) {
            holder.iv.setImageResource(R.drawable.severe_thunderstorms);
        } else if (arr_weather.get(position).getCode() == 5) {
            holder.iv.setImageResource(R.drawable.mixed_rain_and_snow);
        } else if (arr_weather.get(position).getCode() == 6) {
            holder.iv.setImageResource(R.drawable.mixed_rain_and_sleet);
        } else if (arr_weather.get(position).getCode() == 7) {
            holder.iv.setImageResource(R.drawable.mixed_rain_and_sleet);
        } else if (arr_weather.get(position).getCode() == 8) {
            holder.iv.setImageResource(R.drawable.drizzle);
        } else if (arr_weather.get(position).getCode() == 9) {
            holder.iv.setImageResource(R.drawable.drizzle);
        } else if (arr_weather.get(position).getCode() == 10) {
            holder.iv.setImageResource(R.drawable.rain);
        } else if (arr_weather.get(position).getCode() == 11) {
            holder.iv.setImageResource(R.drawable.showers);
        } else if (arr_weather.get(position).getCode() == 12) {
            holder.iv.setImageResource(R.drawable.showers);
        } else if (arr_weather.get(position).getCode() == 13) {
            holder.iv.setImageResource(R.drawable.flurries);
        } else if (arr_weather.get(position).getCode() == 14) {
            holder.iv.setImageResource(R.drawable.showers);
        } else if (arr_weather.get(position).getCode() == 15) {
            holder.iv.setImageResource(R.drawable.showers);
        } else if (arr_weather.get(position).getCode() == 16) {
            holder.iv.setImageResource(R.drawable.snow);
        } else if (arr_weather.get(position).getCode() == 17) {
            holder.iv.setImageResource(R.drawable.hail);
        } else if (arr_weather.get(position).getCode() == 18) {
            holder.iv.setImageResource(R.drawable.sleet);
        } else if (arr_weather.get(position).getCode() == 19) {
            holder.iv.setImageResource(R.drawable.dust);
        } else if (arr_weather.get(position).getCode() == 20) {
            holder.iv.setImageResource(R.drawable.fog);
        } else if (arr_weather.get(position).getCode() == 21) {
            holder.iv.setImageResource(R.drawable.haz);
        } else if (arr_weather.get(position).getCode() == 22) {
            holder.iv.setImageResource(R.drawable.smoke);
        } else if (arr_weather.get(position).getCode() == 23) {
            holder.iv.setImageResource(R.drawable.showers);
        } else if (arr_weather.get(position).getCode() == 24) {
            holder.iv.setImageResource(R.drawable.wind);
        } else if (arr_weather.get(position).getCode() == 25) {
            holder.iv.setImageResource(R.drawable.cold);
        } else if (arr_weather.get(position).getCode() == 26) {
            // Codes 26, 30 and 45 use par_day, which is also the drawable used by the final
            // fallback branch.
            holder.iv.setImageResource(R.drawable.par_day);
        } else if (arr_weather.get(position).getCode() == 27) {
            holder.iv.setImageResource(R.drawable.cloud_night);
        } else if (arr_weather.get(position).getCode() == 28) {
            holder.iv.setImageResource(R.drawable.day_cl);
        } else if (arr_weather.get(position).getCode() == 29) {
            holder.iv.setImageResource(R.drawable.par_night);
        } else if (arr_weather.get(position).getCode() == 30) {
            holder.iv.setImageResource(R.drawable.par_day);
        } else if (arr_weather.get(position).getCode() == 31) {
            holder.iv.setImageResource(R.drawable.clrat);
        } else if (arr_weather.get(position).getCode() == 32) {
            holder.iv.setImageResource(R.drawable.clrat);
        } else if (arr_weather.get(position).getCode() == 33) {
            holder.iv.setImageResource(R.drawable.clrat);
        } else if (arr_weather.get(position).getCode() == 34) {
            holder.iv.setImageResource(R.drawable.clrat);
        } else if (arr_weather.get(position).getCode() == 35) {
            holder.iv.setImageResource(R.drawable.hail);
        } else if (arr_weather.get(position).getCode() == 36) {
            holder.iv.setImageResource(R.drawable.hot);
        } else if (arr_weather.get(position).getCode() == 37) {
            holder.iv.setImageResource(R.drawable.i_37);
        } else if (arr_weather.get(position).getCode() == 38) {
            holder.iv.setImageResource(R.drawable.i_37);
        } else if (arr_weather.get(position).getCode() == 39) {
            holder.iv.setImageResource(R.drawable.i_37);
        } else if (arr_weather.get(position).getCode() == 40) {
            holder.iv.setImageResource(R.drawable.i_37);
        } else if (arr_weather.get(position).getCode() == 41) {
            holder.iv.setImageResource(R.drawable.snow);
        } else if (arr_weather.get(position).getCode() == 42) {
            holder.iv.setImageResource(R.drawable.snow);
        } else if (arr_weather.get(position).getCode() == 43) {
            holder.iv.setImageResource(R.drawable.snow);
        } else if (arr_weather.get(position).getCode() == 44) {
            holder.iv.setImageResource(R.drawable.snow);
        } else if (arr_weather.get(position).getCode() == 45) {
            holder.iv.setImageResource(R.drawable.par_day);
        } else if (arr_weather.get(position).getCode() == 46) {
            holder.iv.setImageResource(R.drawable.showers);
        } else if (arr_weather.get(position).getCode() == 47) {
            holder.iv.setImageResource(R.drawable.snow);
        } else {
            holder.iv.setImageResource(R.drawable.par_day);
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the list size. An empty list shows no rows, and onBindViewHolder is
        // then never called.
        return arr_weather.size();
    }

    /**
     * Holds one row's view references, looked up once per inflated row so that each bind avoids
     * repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_low_temp, tv_hign_temp, tv_day;
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            // tv_hign_temp is bound to the tv_high_temp id. Each cast assumes the layout view with
            // that id has that type; if it does not, a ClassCastException is thrown here when the
            // row is created.
            tv_hign_temp = (TextView) itemView.findViewById(R.id.tv_high_temp);
            tv_low_temp = (TextView) itemView.findViewById(R.id.tv_low_temp);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            iv = (ImageView) itemView.findViewById(R.id.iv_cl);
        }
    }
}
