package com.syrilio.map.Models;

/**
 * One language of the language list: its display name, its id (an ISO 639-1 code) and whether it
 * is the chosen one.
 */
public class LangModel {
    String name;
    String id;
    boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
