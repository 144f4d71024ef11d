/*
 * Shows a list of languages as single-choice rows, each with a label and a radio button, and keeps
 * one LangModel marked as selected. A tap on a row or on its radio button clears the old selection
 * at pos, marks the tapped entry, and stores its id and name in selected_lang and lang_name. getId
 * and getLangNAme return those values. Binding reads each model's select flag, so the list itself
 * carries the choice from one rebind to the next.
 */
package com.syrilio.map.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrilio.map.Models.LangModel;
import com.syrilio.map.R;

import java.util.ArrayList;

public class LangRecycleAdapter extends RecyclerView.Adapter<LangRecycleAdapter.ViewHolder> {
    OnClick onClick;
    Context c;
    public String selected_lang = "";
    public String lang_name = "";
    ArrayList<LangModel> arr_lang;
    /**
     * Index of the entry currently marked selected. Binding moves it to any row whose flag is set,
     * and taps move it to the tapped row.
     */
    int pos = 0;

    public interface OnClick {
        void onClick(String langid);
    }

    public LangRecycleAdapter(OnClick onClick, Context c, ArrayList<LangModel> arr_lang) {
        this.onClick = onClick;
        this.c = c;
        this.arr_lang = arr_lang;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lang_single_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(arr_lang.get(position).getName());
        // The check state comes only from the model, so a recycled view never keeps the tick from
        // the row it showed before.
        if (arr_lang.get(position).isSelect()) {
            pos = position;
            holder.rb_btn.setChecked(true);
        } else {
            holder.rb_btn.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return arr_lang.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        RadioButton rb_btn;


        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.lang_name);
            rb_btn = itemView.findViewById(R.id.rb_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unsets the previous entry and rebinds it before marking the tapped one, so
                    // only one model ends up with its flag set.
                    arr_lang.get(pos).setSelect(false);
                    notifyItemChanged(pos);
                    pos = getPosition();
                    arr_lang.get(pos).setSelect(true);
                    notifyItemChanged(pos);
                    selected_lang = arr_lang.get(getPosition()).getId();
                    lang_name = arr_lang.get(getPosition()).getName();
                    notifyItemChanged(pos);
                }
            });

            rb_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    arr_lang.get(pos).setSelect(false);
                    notifyItemChanged(pos);
                    pos = getPosition();
                    arr_lang.get(pos).setSelect(true);
                    selected_lang = arr_lang.get(getPosition()).getId();
                    lang_name = arr_lang.get(getPosition()).getName();
                    notifyItemChanged(pos);
                }
            });
            //Set By Default English Lang
            if (arr_lang.get(pos).isSelect()) {
                selected_lang = arr_lang.get(pos).getId();
                lang_name = arr_lang.get(pos).getName();
            } else {
                selected_lang = "en";
                lang_name = "English";
            }
        }
    }

    public String getLangNAme() {
        return lang_name;
    }

    public String getId() {
        return selected_lang;
    }

    /**
     * Returns the same list the adapter mutates, so callers see the updated select flags.
     */
    public ArrayList<LangModel> getArrayList() {
        return arr_lang;
    }
}
