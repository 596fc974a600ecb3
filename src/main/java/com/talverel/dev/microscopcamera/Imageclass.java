/*
 * Declares an empty class with no fields or methods.
 */
package com.talverel.dev.microscopcamera;

public class Imageclass {
}
