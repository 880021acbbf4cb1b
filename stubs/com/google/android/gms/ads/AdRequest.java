// Stand-in for Google Mobile Ads' AdRequest: carries nothing.
package com.google.android.gms.ads;

/**
 * Built directly here; Google Mobile Ads uses AdRequest.Builder.
 */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
}
