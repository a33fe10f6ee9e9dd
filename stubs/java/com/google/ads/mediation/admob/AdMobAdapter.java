// Stand-in for the Google Mobile Ads SDK (not served; ad services are not rebuilt): the AdMob adapter class
// that keys an ad request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
