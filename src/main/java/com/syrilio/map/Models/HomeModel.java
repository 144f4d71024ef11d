package com.syrilio.map.Models;

/**
 * One category of the home grid, read from R.string.homedata. keyword is the Places type that the
 * nearby search sends, and img the file name whose part before the dot names the drawable.
 */
public class HomeModel {
    int type;
    String name;
    String keyword;
    String img;
    String istr;

    public HomeModel(int type, String name, String keyword, String img, String istr) {
        this.type = type;
        this.name = name;
        this.keyword = keyword;
        this.img = img;
        this.istr = istr;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getImg() {
        return img;
    }
}
