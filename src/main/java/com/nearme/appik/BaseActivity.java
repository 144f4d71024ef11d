/*
 * A base activity that gives subclasses the AppController and two dialogs. showLangDialog loads
 * languages from Requests into a two-column grid. Its Set button stores the choice, opens Home or
 * AppIntroActivity depending on the intro flag, and applies the language through Home.changeLang.
 * Cancel closes both the dialog and the activity. showExit asks for confirmation and, on yes,
 * finishes the activity stack with finishAffinity.
 */
package com.nearme.appik;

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

import com.syrilio.map.Home;
import com.nearme.appik.Adapters.LangRecycleAdapter;
import com.syrilio.map.Models.LangModel;
import com.nearme.appik.Utils.AppController;
import com.nearme.appik.Utils.Requests;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    AppController appController;
    ArrayList<LangModel> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the application class to be AppController, otherwise it throws
        // ClassCastException.
        appController = (AppController) getApplicationContext();
        System.gc();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public void showLangDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        final AlertDialog dialog = builder.create();
        // The dialog cannot be cancelled, so only the Set and Cancel views close it.
        dialog.setCancelable(false);
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = factory.inflate(R.layout.dialog_choose_lang, null, false);
        dialog.setView(v);

        RecyclerView rv = v.findViewById(R.id.rv_lang);
        TextView tvcan = v.findViewById(R.id.tvcan);
        TextView tvset = v.findViewById(R.id.tvset);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseActivity.this, 2);

        Requests r = new Requests(BaseActivity.this);
        arrayList = r.getLangArray();

        // The click callback does nothing. The choice is read from adapter.selected_lang when Set
        // is tapped.
        final LangRecycleAdapter adapter = new LangRecycleAdapter(new LangRecycleAdapter.OnClick() {
            @Override
            public void onClick(String lang) {
            }
        }, BaseActivity.this, arrayList);

        rv.setAdapter(adapter);
        rv.setLayoutManager(layoutManager);


        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity and finish only schedule work, so the lines after them still run.
                // The language stored here is then overwritten by getLangNAme() further down.
                appController.setLanguage(adapter.selected_lang);
                // getIntro() must be non-null here, or equals throws.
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
                // Cancelling also finishes the hosting activity, not just the dialog.
                finish();
            }
        });

        dialog.show();
    }


    public void showExit() {
        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(BaseActivity.this);
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.ad_view, null);
        TextView yes = (TextView) view.findViewById(R.id.yes);
        TextView no = (TextView) view.findViewById(R.id.no);
        alert.setView(view);
        // The dialog is cancelable, so back or an outside tap dismisses it the same way No does.
        alert.setCancelable(true);
        final android.app.AlertDialog dialog = alert.create();
        dialog.setCancelable(true);
        dialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Finishes this activity and those below it in the task that share its affinity.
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
