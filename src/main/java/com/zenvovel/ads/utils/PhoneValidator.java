package com.zenvovel.ads.utils;

import android.util.Patterns;

/**
 * A phone number: the platform's phone pattern with 7 to 15 digits.
 */
public class PhoneValidator {
    public static boolean isValid(String phone) {
        if (phone == null || !Patterns.PHONE.matcher(phone).matches()) {
            return false;
        }
        int digits = phone.replaceAll("\\D", "").length();
        return digits >= 7 && digits <= 15;
    }
}
