package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter. The app only names its class, as the key of the
 * network extras in an ad request.
 */
public class AdMobAdapter {
}
