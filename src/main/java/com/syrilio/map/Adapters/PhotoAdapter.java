/*
 * Gives a pager one page per URL in the list it holds by reference. instantiateItem inflates a
 * fresh ImageView, starts its Glide load, adds it to the container and returns the view itself as
 * the page key. isViewFromObject matches pages by that identity, and destroyItem removes the same
 * view. No page view is reused, so each instantiate starts a new load.
 */
package com.syrilio.map.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrilio.map.R;

import java.util.ArrayList;

/**
 * One page per image URL, each loaded with Glide; the logo shows while it loads.
 */
public class PhotoAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> photourls;
    String extra;

    public PhotoAdapter(Context context, ArrayList<String> photourls, String extra) {
        this.context = context;
        this.photourls = photourls;
        this.extra = extra;
    }

    @Override
    public int getCount() {
        return photourls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast needs item_photo's root to be an ImageView.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_photo, container, false);
        Glide.with(context).load(photourls.get(position)).placeholder(R.drawable.logo).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
