package com.syrilio.map;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host's geocoder (robolectric.properties): every location reverse-geocodes to the address the
 * host set, and a name finds the address given for it. Robolectric's own answers neither for
 * every Geocoder the app makes nor for names.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    static Address here;
    static final Map<String, Address> named = new HashMap<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return here == null ? new ArrayList<Address>() : new ArrayList<>(Collections.singletonList(here));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        Address address = named.get(locationName.toLowerCase(Locale.ROOT));
        return address == null ? new ArrayList<Address>() : new ArrayList<>(Collections.singletonList(address));
    }

    static Address address(String city, String country, String code, double lat, double lng) {
        Address address = new Address(Locale.ENGLISH);
        address.setLocality(city);
        address.setCountryName(country);
        address.setCountryCode(code);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    @Resetter
    public static void reset() {
        here = null;
        named.clear();
    }
}
