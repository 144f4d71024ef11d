/*
 * Binds each review's author, star rating, text and relative time into an item_review row, one row
 * per entry in the given list.
 */
package com.syrilio.map.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrilio.map.Models.ReviewModel;
import com.syrilio.map.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    String extra;
    ArrayList<ReviewModel> reviewModels;

    public ReviewAdapter(Context context, ArrayList<ReviewModel> reviewModels, String extra) {
        this.context = context;
        this.reviewModels = reviewModels;
        this.extra = extra;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false);
        return new ReviewHolde(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReviewHolde holde = (ReviewHolde) holder;

        holde.username.setText(reviewModels.get(position).getUsername());
        // The model's rating is narrowed to float, the type RatingBar takes.
        holde.ratingBar.setRating((float) reviewModels.get(position).getRating());
        holde.description.setText(reviewModels.get(position).getDescription());
        // The date field shows the model's relative-time text as given, not a formatted timestamp.
        holde.date.setText(reviewModels.get(position).getRelativeTime());
    }

    @Override
    public int getItemCount() {
        return reviewModels.size();
    }

    /**
     * Holds the four views, looked up once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public class ReviewHolde extends RecyclerView.ViewHolder {
        TextView username, date, description;
        RatingBar ratingBar;

        public ReviewHolde(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.tv_name_user);
            date = itemView.findViewById(R.id.tv_date);
            description = itemView.findViewById(R.id.tv_content);
            ratingBar = itemView.findViewById(R.id.user_ratingBar1);
        }
    }


    /**
     * Formats epoch milliseconds as day/month/year in the device's default time zone. For example,
     * 0 gives "01/01/1970" when that zone is UTC. A new SimpleDateFormat is built on each call, so
     * no formatter is shared between threads.
     */
    public String datestr(long milliSeconds) {


        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = formatter.format(new Date(milliSeconds));

        return dateString;


    }
}
