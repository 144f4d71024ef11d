package com.syrilio.map.Models;

/**
 * One row of the navigation drawer: its title and whether it is the highlighted row.
 */
public class ItemDrawerObject {
    String title;
    boolean selected;

    public ItemDrawerObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
