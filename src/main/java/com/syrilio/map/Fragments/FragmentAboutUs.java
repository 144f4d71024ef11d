package com.syrilio.map.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrilio.map.R;

/**
 * Shows the about text, filled with the app's name the same way as Home's about dialog.
 */
public class FragmentAboutUs extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvabout = (TextView) inflater.inflate(R.layout.fragment_about_us, container, false);
        tvabout.setText(Html.fromHtml(getString(R.string.info_about_us, getString(R.string.app_name))));
        return tvabout;
    }
}
