/*
 * Circular geographic zone made of a centre latitude and longitude plus a radius, read from JSON
 * by fromJson or by Gson using the annotated field names. Parcelling is delegated to
 * GeoValueParceler. isWithin converts the centre to a Location and compares the device's distance
 * to it against the radius.
 */
package com.zenvovel.ads.geofencing;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoValue implements Parcelable {

    /* variables */

    @com.google.gson.annotations.SerializedName("latitude")
    public double latitude;

    @com.google.gson.annotations.SerializedName("longitude")
    public double longitude;

    @com.google.gson.annotations.SerializedName("radius")
    public float radius;

    /* parcelable */

    public static final Creator<GeoValue> CREATOR = GeoValueParceler.CREATOR;

    /* public methods */

    public static GeoValue fromJson(JSONObject json) throws JSONException {
        GeoValue geoValue = new GeoValue();
        geoValue.latitude = json.getDouble("latitude");
        geoValue.longitude = json.getDouble("longitude");
        // Read as a long, so a fractional radius loses its decimals: 150.7 becomes 150 and is then
        // stored as a float.
        geoValue.radius = json.getLong("radius");

        return geoValue;
    }

    public Location toLocation() {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        return location;
    }

    public boolean isWithin(Location location) {
        // Inclusive: a distance exactly equal to the radius counts as inside; distanceTo returns
        // meters.
        return distanceFrom(location) <= radius;
    }

    public float distanceFrom(Location location) {
        return location.distanceTo(toLocation());
    }

    /* parcelable methods */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        GeoValueParceler.writeToParcel(this, parcel, flags);
    }

}
