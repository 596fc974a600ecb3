package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: what an interstitial caches before it shows.
 */
public enum CacheFlag {
    VIDEO
}
