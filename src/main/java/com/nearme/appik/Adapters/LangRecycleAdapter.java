/*
 * Shows a list of languages, each row a name and a radio button, and tracks which one the user
 * picked. The choice lives in each LangModel's select flag, with pos pointing at the row last
 * marked. A tap on a row or on its radio button clears the flag at pos, sets it on the tapped row
 * and refreshes both rows. The tapped row's id and name are copied into selected_lang and
 * lang_name, which callers read through getId and getLangNAme.
 */
package com.nearme.appik.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrilio.map.Models.LangModel;
import com.nearme.appik.R;

import java.util.ArrayList;

public class LangRecycleAdapter extends RecyclerView.Adapter<LangRecycleAdapter.ViewHolder> {

   public interface OnClick{
       public void onClick(String lang);
    }
    /**
     * Id of the chosen language, written when a holder is created and on every tap; read back
     * through getId.
     */
    public String selected_lang="";
    public String lang_name="";
    OnClick onClick;
    Context c;
    ArrayList<LangModel> arr_lang;
    /**
     * Index of the row whose flag was last set; starts at 0 and moves when a flagged row is bound
     * or a row is tapped.
     */
    int pos=0;


    public LangRecycleAdapter(OnClick onClick, Context c, ArrayList<LangModel> arr_lang) {
        this.onClick = onClick;
        this.c = c;
        this.arr_lang = arr_lang;
    }
    @Override
    public LangRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lang_single_item,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LangRecycleAdapter.ViewHolder holder, int position) {

        holder.tv.setText(arr_lang.get(position).getName());

        // Binding a flagged row also moves pos to it, so a list that arrives with a preselected
        // item has pos there before the first tap; for example, a flag at index 3 makes pos 3 once
        // row 3 is bound.
        if(arr_lang.get(position).isSelect())
        {
            pos=position;
            holder.rb_btn.setChecked(true);
        }
        else {
            // The explicit uncheck matters because a recycled holder may still show the check left
            // from an earlier row.
            holder.rb_btn.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return arr_lang.size();
    }

    public String getLangNAme(){
        return lang_name;
    }

    public String getId(){
        return selected_lang;
    }

    public ArrayList<LangModel> getArrayList(){
                return arr_lang;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        RadioButton rb_btn;
        public ViewHolder(View itemView) {
            super(itemView);

            tv=(TextView)itemView.findViewById(R.id.lang_name);
            rb_btn=(RadioButton)itemView.findViewById(R.id.rb_select);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The old row is cleared and redrawn first, then pos moves to this holder's
                    // position; for example, with pos 2 and a tap on row 5, row 2 loses its flag
                    // and is refreshed, pos becomes 5 and row 5 gains the flag.
                    arr_lang.get(pos).setSelect(false);
                    notifyItemChanged(pos);
                    pos=getPosition();
                    arr_lang.get(pos).setSelect(true);
                    notifyItemChanged(pos);

                    selected_lang=arr_lang.get(getPosition()).getId();
                    lang_name=arr_lang.get(getPosition()).getName();
                    notifyItemChanged(pos);

                }
            });

            rb_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same steps as a tap on the row, so the radio button and the row body select
                    // alike.
                    arr_lang.get(pos).setSelect(false);
                    notifyItemChanged(pos);
                    pos=getPosition();
                    arr_lang.get(pos).setSelect(true);
                    selected_lang= arr_lang.get(getPosition()).getId();
                    lang_name= arr_lang.get(getPosition()).getName();
                    notifyItemChanged(pos);
                }
            });

            // Runs once per created holder, not per bind: the chosen id and name are seeded from
            // the row at pos, or set to "en" and "English" when that row has no flag, and each
            // newly inflated holder overwrites them again.
            if(arr_lang.get(pos).isSelect())
            {
                selected_lang= arr_lang.get(pos).getId();
                lang_name= arr_lang.get(pos).getName();

            }
            else {

                selected_lang="en";
                lang_name="English";
            }


        }
    }


}
