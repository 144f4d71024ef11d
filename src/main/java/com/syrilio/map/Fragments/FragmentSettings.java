/*
 * onCreateView finds every control and then runs four setup steps. Each step reads AppController,
 * puts its control in that state and only then attaches a listener, which writes each later change
 * straight back to AppController. The language and location steps also reach into the host
 * activity: a language change restarts Home through its static method, and a location change calls
 * setLocationName on the activity cast to Home, so the fragment only works inside Home. The four
 * steps don't depend on each other, but all of them need the views looked up first.
 */
package com.syrilio.map.Fragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilio.map.Home;
import com.syrilio.map.Models.LangModel;
import com.syrilio.map.R;
import com.syrilio.map.Utils.AppController;
import com.syrilio.map.Utils.Constants;
import com.syrilio.map.Utils.Requests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets what AppController stores and the rest of the app reads: the search radius, the distance
 * unit, the language and the location searches start from. Each control starts at the stored
 * value, set before its listener so that opening the screen changes nothing.
 */
public class FragmentSettings extends Fragment {

    private View mRootView;
    AppController appController;
    TextView tv_radius;
    SeekBar sb_radius;
    RadioGroup rg_unit, rg_location;
    RadioButton rb_km, rb_mile, rb_current, rb_place;
    Spinner sp_language;
    EditText et_place;
    Button bt_find;
    /**
     * Languages in spinner order; a spinner position indexes straight into this list.
     */
    ArrayList<LangModel> arrayList;
    /**
     * Index of the language shown, so the spinner's first selection callback restarts nothing.
     */
    int langPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the app's Application class to be AppController, where every setting
        // lives.
        appController = (AppController) getActivity().getApplicationContext();
        mRootView = inflater.inflate(R.layout.fragment_settings, container, false);
        tv_radius = (TextView) mRootView.findViewById(R.id.tv_radius);
        sb_radius = (SeekBar) mRootView.findViewById(R.id.sb_radius);
        rg_unit = (RadioGroup) mRootView.findViewById(R.id.rg_unit);
        rb_km = (RadioButton) mRootView.findViewById(R.id.rb_km);
        rb_mile = (RadioButton) mRootView.findViewById(R.id.rb_mile);
        sp_language = (Spinner) mRootView.findViewById(R.id.sp_language);
        rg_location = (RadioGroup) mRootView.findViewById(R.id.rg_location);
        rb_current = (RadioButton) mRootView.findViewById(R.id.rb_current);
        rb_place = (RadioButton) mRootView.findViewById(R.id.rb_place);
        et_place = (EditText) mRootView.findViewById(R.id.et_place);
        bt_find = (Button) mRootView.findViewById(R.id.bt_find);

        // Runs after all the lookups above, since each step touches the views found there.
        setRadius();
        setUnit();
        setLanguage();
        setLocation();
        return mRootView;
    }

    private void setRadius() {
        // The cast drops any fraction of the stored radius, so the bar and the label both show
        // 1500 for a stored 1500.7.
        sb_radius.setProgress((int) appController.getRadius());
        tv_radius.setText((int) appController.getRadius() + " m");
        // Attached after setProgress, so the initial value is not written back.
        sb_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every step of a drag, not only when the finger lifts, so the stored
                // radius is always the bar's latest value.
                appController.setRadius(progress);
                tv_radius.setText(progress + " m");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * "metric" stands for kilometres; "imperial" for miles, as the distance request names them.
     */
    private void setUnit() {
        rb_km.setText(Constants.UNIT_KILOMETTER);
        rb_mile.setText(Constants.UNIT_MILE);
        // Any stored value other than exactly "metric" checks miles.
        if (appController.getUnittype().equals("metric")) {
            rb_km.setChecked(true);
        } else {
            rb_mile.setChecked(true);
        }
        rg_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group holds only the two unit buttons, so every id other than rb_km means
                // imperial.
                appController.setUnittype(checkedId == R.id.rb_km ? "metric" : "imperial");
            }
        });
    }

    /**
     * A new choice is stored as the language dialog stores it, then Home starts again in it.
     */
    private void setLanguage() {
        arrayList = new Requests(getActivity()).getLangArray();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            names.add(arrayList.get(i).getName());
            // If several entries share the stored id, the last one wins. If none matches, langPos
            // stays 0 and the first language is shown.
            if (arrayList.get(i).getId().equals(appController.getLangId())) {
                langPos = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_language.setAdapter(adapter);
        // false skips the animation. langPos already holds this position, which is what the check
        // in the listener compares against.
        sp_language.setSelection(langPos, false);
        sp_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also returns when the user picks the language already in use, so no needless
                // restart happens.
                if (position == langPos) {
                    return;
                }
                langPos = position;
                // Name and id are stored before the restart call, so AppController already holds
                // them when it runs.
                appController.setLanguage(arrayList.get(position).getName());
                appController.setLangId(arrayList.get(position).getId());
                Home.changeLangWithNewStart(arrayList.get(position).getId(), getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Current location, or a place the user names and the geocoder finds. Either way the home
     * screen's city and weather follow.
     */
    private void setLocation() {
        // In place mode the field is refilled with the stored city, which the Find button saves as
        // the text the user typed.
        if (appController.getIsCurrentLoc()) {
            rb_current.setChecked(true);
        } else {
            rb_place.setChecked(true);
            et_place.setText(appController.getcCity());
        }
        rg_location.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only a switch to current location acts here. Checking rb_place by hand stores
                // nothing, so the stored mode stays current until Find succeeds.
                if (checkedId == R.id.rb_current) {
                    appController.setIsCurrentLoc(true);
                    ((Home) getActivity()).setLocationName(appController.getCity(), appController.getLat(), appController.getLongi());
                }
            }
        });
        bt_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_place.getText().toString().trim();
                List<Address> addresses = null;
                try {
                    // Asks for at most one match. An IOException leaves addresses null, so it ends
                    // in the same toast below as an empty list.
                    addresses = new Geocoder(getActivity()).getFromLocationName(name, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses == null || addresses.isEmpty()) {
                    Toast.makeText(getActivity(), "Place not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                Address address = addresses.get(0);
                appController.setcLat(address.getLatitude());
                appController.setcLongi(address.getLongitude());
                // The trimmed typed text is stored as the city, not a name taken from the
                // geocoder's Address.
                appController.setcCity(name);
                // Stored before rb_place is checked. That check fires the group listener, which
                // ignores every id but rb_current.
                appController.setIsCurrentLoc(false);
                rb_place.setChecked(true);
                ((Home) getActivity()).setLocationName(name, address.getLatitude(), address.getLongitude());
            }
        });
    }
}
