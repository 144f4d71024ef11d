package com.syrilio.map.Models;

/**
 * One review of a place, as the details response gives it. time is in seconds since the epoch.
 */
public class ReviewModel {
    String username;
    double rating;
    long time;
    String relativeTime;
    String description;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
