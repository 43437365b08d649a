package com.zenvovel.ads.admob;

import com.google.android.gms.ads.AdRequest;
import com.zenvovel.ads.AdError;

class ZenvovelCommon {

    /**
     * Maps Zenvovel errors to AdMob request error codes. Timeouts and server errors both report as
     * network errors, and any unlisted value reports as an internal error.
     */
    static int getErrorCode(AdError error) {
        switch (error) {
            case INVALID_PARAMS:
                return AdRequest.ERROR_CODE_INVALID_REQUEST;

            case NETWORK_TIMEOUT:
            case SERVER_ERROR:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;

            case NETWORK_NO_FILL:
            case NO_FILL:
                return AdRequest.ERROR_CODE_NO_FILL;

            default:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
    }

}
