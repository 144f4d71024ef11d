/*
 * Plain data holder: each member either returns one field or sets one, with no checks or
 * conversions. Parsing lat, longi and distance back into numbers therefore falls to the code that
 * reads them. Every field is a String, double or boolean, all serializable types, so an instance
 * serializes as a whole with no extra code.
 */
package com.syrilio.map.Models;

import java.io.Serializable;

/**
 * One place of a search or of the favourites. Serializable, because the whole list travels to the
 * details screen in an Intent. lat, longi and distance (in kilometres) are kept as text.
 */
public class MainListModel implements Serializable {
    /**
     * The String fields stay null until their setter runs; nothing here gives them defaults.
     */
    String pid;
    String name;
    String address;
    String lat;
    String longi;
    String distance;
    /**
     * rating is the one numeric field and reads 0.0 before setRating is called.
     */
    double rating;
    String reference;
    String photoRef;
    /**
     * open, isadt and fav read false until they are set.
     */
    boolean open;
    String image;
    boolean isadt;
    boolean fav;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPhotoRef() {
        return photoRef;
    }

    public void setPhotoRef(String photoRef) {
        this.photoRef = photoRef;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isadt() {
        return isadt;
    }

    public void setIsadt(boolean isadt) {
        this.isadt = isadt;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
