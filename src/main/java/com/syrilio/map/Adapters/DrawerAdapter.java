/*
 * Binds drawer rows to a list it keeps by reference, so the adapter and its caller see and change
 * the same ItemDrawerObject instances. setSelectedDrawer rewrites the selected flag on every row
 * and then tells the list view to rebind. getView reads that flag on each bind, so the row colours
 * always follow the last call.
 */
package com.syrilio.map.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrilio.map.Models.ItemDrawerObject;
import com.syrilio.map.R;

import java.util.ArrayList;

/**
 * Drawer rows, one title each. The selected row is shown in the main colour, the others in dark
 * grey.
 */
public class DrawerAdapter extends BaseAdapter {

    Context context;
    ArrayList<ItemDrawerObject> arrayList;

    public DrawerAdapter(Context context, ArrayList<ItemDrawerObject> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * Moves the highlight to position: only that row stays selected.
     */
    public void setSelectedDrawer(int position) {
        // A position outside 0 to size-1 matches no row, so every row ends up unselected.
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drawer, parent, false);
        }
        // The inflated row itself is cast, so item_drawer's root must be a TextView. Text and
        // colour are set on every bind, so a recycled row never keeps another row's look.
        TextView title = (TextView) convertView;
        title.setText(arrayList.get(position).getTitle());
        title.setTextColor(context.getResources().getColor(arrayList.get(position).isSelected() ? R.color.main_color : R.color.dark_grey));
        return convertView;
    }
}
