package com.zenvovel.ads;

import android.support.annotation.Keep;

/**
 * Why an ad could not be loaded.
 */
@Keep
public enum AdError {
    INTERNAL_ERROR,
    INVALID_PARAMS,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    NO_FILL,
    SERVER_ERROR
}
