package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: the error handed to a listener.
 */
public class AdError {
}
