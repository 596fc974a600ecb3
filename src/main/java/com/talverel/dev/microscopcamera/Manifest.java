/*
 * Holds one permission name string as a constant under the nested permission class.
 */
package com.talverel.dev.microscopcamera;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.talverel.dev.microscopcamera.permission.C2D_MESSAGE";
    }
}
