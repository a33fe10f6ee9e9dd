// Stand-in for the Google Mobile Ads SDK (not served; ad services are not rebuilt): AdError.
package com.google.android.gms.ads;

public class AdError {
}
