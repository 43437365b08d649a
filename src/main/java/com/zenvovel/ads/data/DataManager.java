/*
 * Each setter writes one value under a fixed key with apply, which returns at once and persists in
 * the background. Gender is stored by its enum name, such as FEMALE.
 */
package com.zenvovel.ads.data;

import android.content.Context;

import com.zenvovel.ads.RequestParameters;
import com.zenvovel.ads.preferences.Preferences;

/**
 * Stores the user's answers to the data request in the SDK's preferences.
 */
public class DataManager {
    public static void setAge(Context context, int age) {
        Preferences.get(context).edit().putInt("age", age).apply();
    }

    public static void setGender(Context context, RequestParameters.Gender gender) {
        Preferences.get(context).edit().putString("gender", gender.name()).apply();
    }

    public static void setPhoneNumber(Context context, String phoneNumber) {
        Preferences.get(context).edit().putString("phoneNumber", phoneNumber).apply();
    }
}
