/*
 * Holds one forecast entry as plain mutable fields: a day label, high and low temperatures kept as
 * strings, and an integer code. Each field has its own getter and setter, with no validation.
 */
package com.nearme.appik.Models;

public class WeatherModel {

    String day, hign_temp,low_temp;
    int code;

    public WeatherModel(){

    }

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
