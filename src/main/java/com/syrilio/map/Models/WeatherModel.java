/*
 * Mutable data holder with an int code and three string fields: hign_temp, low_temp and day. Each
 * field has a plain getter and setter, with no validation or conversion, so values come back
 * exactly as they were set.
 */
package com.syrilio.map.Models;

public class WeatherModel {
    int code;
    String hign_temp;
    String low_temp;
    String day;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getHign_temp() {
        return hign_temp;
    }

    public void setHign_temp(String hign_temp) {
        this.hign_temp = hign_temp;
    }

    public String getLow_temp() {
        return low_temp;
    }

    public void setLow_temp(String low_temp) {
        this.low_temp = low_temp;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
