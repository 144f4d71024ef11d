/*
 * Shows each review as a row with the author's name, star rating, text and the relative time
 * string carried by its ReviewModel. The holder finds its four views once, and each bind copies
 * the fields for that position into them. datestr is a separate helper that turns epoch
 * milliseconds into a day/month/year string.
 */
package com.nearme.appik.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrilio.map.Models.ReviewModel;
import com.nearme.appik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ReviewModel> reviewModels;
    String extra;

    public ReviewAdapter(Context context, ArrayList<ReviewModel> reviewModels, String extra) {
        this.context = context;
        this.reviewModels = reviewModels;
        this.extra = extra;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false);
        return new ReviewHolde(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ReviewHolde holde = (ReviewHolde) holder;

        holde.username.setText(reviewModels.get(position).getUsername());
        // RatingBar takes a float, so the model's rating is cast before it is set.
        holde.ratingBar.setRating((float) reviewModels.get(position).getRating());
        holde.description.setText(reviewModels.get(position).getDescription());
        // The date label shows the model's ready-made relative time text, not a value from
        // datestr.
        holde.date.setText(reviewModels.get(position).getRelativeTime());
    }

    @Override
    public int getItemCount() {
        return reviewModels.size();
    }

    public class ReviewHolde extends RecyclerView.ViewHolder {

        TextView username, date, description;
        RatingBar ratingBar;

        public ReviewHolde(View itemView) {
            super(itemView);
            username = (TextView) itemView.findViewById(R.id.tv_name_user);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            description = (TextView) itemView.findViewById(R.id.tv_content);
            ratingBar = (RatingBar) itemView.findViewById(R.id.user_ratingBar1);

        }
    }

    /**
     * Formats epoch milliseconds as "dd/MM/yyyy" in the device's default time zone; for example,
     * 86400000 gives "02/01/1970" when that zone is UTC.
     */
    public String datestr(long milliSeconds)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        String date_str = formatter.format(new Date(milliSeconds));
        return date_str;

    }
}
