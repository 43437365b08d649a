/*
 * Holds one ad parsed from the server's JSON and carries it between components as a Parcelable,
 * for example inside an Intent extra.
 */
package com.zenvovel.ads;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad as the ad server answers it: {"id", "title", "imageUrl", "clickUrl"}.
 */
@Keep
public class AdResponse implements Parcelable {
    public final String id;
    public final String title;
    public final String imageUrl;
    public final String clickUrl;

    AdResponse(JSONObject json) throws JSONException {
        // id is required, and getString throws JSONException when it is missing. The optional
        // fields become empty strings when they are absent.
        id = json.getString("id");
        title = json.optString("title");
        imageUrl = json.optString("imageUrl");
        clickUrl = json.optString("clickUrl");
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one order without the
     * other scrambles the fields.
     */
    protected AdResponse(Parcel in) {
        id = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        clickUrl = in.readString();
    }

    /**
     * The ad kept under key, read with this class's loader (intents from Play services carry
     * none), or null.
     */
    public static AdResponse fromIntent(Intent intent, String key) {
        // The loader must be set before getParcelableExtra, because the extras are unparcelled on
        // first access.
        intent.setExtrasClassLoader(AdResponse.class.getClassLoader());
        return intent.getParcelableExtra(key);
    }

    public static final Creator<AdResponse> CREATOR = new Creator<AdResponse>() {
        @Override
        public AdResponse createFromParcel(Parcel in) {
            return new AdResponse(in);
        }

        @Override
        public AdResponse[] newArray(int size) {
            return new AdResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // The value is 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(clickUrl);
    }
}
