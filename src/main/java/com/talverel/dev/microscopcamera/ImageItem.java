/*
 * Holds one image's path, name and two bitmaps as public fields.
 */
package com.talverel.dev.microscopcamera;

import android.graphics.Bitmap;

public class ImageItem {
    public String image_path = "";
    public String image_name = "";
    public Bitmap bitmap = null;
    public Bitmap bitmap2 = null;

}
