package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: what every ad is to its listeners.
 */
public interface Ad {
}
