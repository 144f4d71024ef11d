/*
 * Base activity that gives its subclasses a language picker dialog and an exit confirmation
 * dialog, with the application-wide AppController cast from the application context in onCreate.
 * The picker lists languages from Requests in a two-column grid. On confirmation it saves the
 * choice in AppController, applies it through Home.changeLang and moves on to either Home or the
 * intro, depending on the stored intro flag.
 */
package com.syrilio.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syrilio.map.Adapters.LangRecycleAdapter;
import com.syrilio.map.Models.LangModel;
import com.syrilio.map.Utils.AppController;
import com.syrilio.map.Utils.Requests;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    AppController appController;
    ArrayList<LangModel> arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = (AppController) getApplicationContext();
        System.gc();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * The dialog is not cancelable, so the user must press Set or Cancel, and Cancel also finishes
     * this activity. The row click callback does nothing, so the choice is read from the adapter's
     * fields only when Set is pressed.
     */
    public void showLangDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_choose_lang, null, false);
        dialog.setView(view);

        final RecyclerView rv = view.findViewById(R.id.rv_lang);
        TextView tvcan = view.findViewById(R.id.tvcan);
        TextView tvset = view.findViewById(R.id.tvset);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        Requests r = new Requests(BaseActivity.this);
        arrayList = r.getLangArray();

        final LangRecycleAdapter adapter = new LangRecycleAdapter(new LangRecycleAdapter.OnClick() {

            @Override
            public void onClick(String id) {

            }
        }, BaseActivity.this, arrayList);
        rv.setAdapter(adapter);
        rv.setLayoutManager(layoutManager);
        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen is started before the language name and id are written again
                // from the adapter and Home.changeLang is applied. finish only schedules the
                // close, so the rest of this handler still runs.
                appController.setLanguage(adapter.selected_lang);
                // AppIntroActivity sets this flag to "true" when its start button is pressed, so a
                // returning user goes straight to Home.
                if (appController.getIntro().equals("true")) {
                    Intent ig = new Intent(BaseActivity.this, Home.class);
                    startActivity(ig);
                    finish();
                } else {
                    Intent ig = new Intent(BaseActivity.this, AppIntroActivity.class);
                    startActivity(ig);
                    finish();
                }
                appController.setLanguage(adapter.getLangNAme().toString());
                appController.setLangId(adapter.getId().toString());
                Home.changeLang(adapter.selected_lang, BaseActivity.this);
                dialog.dismiss();
            }
        });
        tvcan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                finish();
            }
        });
        dialog.show();
    }

    /**
     * A cancelable confirmation. Yes calls finishAffinity, which finishes this activity and the
     * ones below it in the task that share its affinity; No only closes the dialog.
     */
    public void showExit() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(BaseActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = layoutInflater.inflate(R.layout.ad_view, null);
        final TextView no = (TextView) inflate.findViewById(R.id.no);
        final TextView yes = (TextView) inflate.findViewById(R.id.yes);
        alert.setView(inflate);
        alert.setCancelable(true);
        final android.app.AlertDialog dialog = alert.create();
        dialog.setCancelable(true);
        dialog.show();
        // The listeners are attached after show and still take effect, because the buttons belong
        // to the layout already set on the dialog.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                finishAffinity();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

}
