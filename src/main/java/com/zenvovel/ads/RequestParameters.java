package com.zenvovel.ads;

import android.support.annotation.Keep;

/**
 * Targeting sent with an ad request; a null field is left out.
 */
@Keep
public class RequestParameters {
    public Integer age;
    public Gender gender;

    @Keep
    public enum Gender {
        MALE,
        FEMALE
    }
}
