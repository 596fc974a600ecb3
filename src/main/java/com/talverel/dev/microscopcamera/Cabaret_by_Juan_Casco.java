/*
 * A TextView that shows its text in a bundled TTF font from the app's assets, with bold style.
 * Each of the three constructors calls init after super, so the font is set however the view is
 * built.
 */
package com.talverel.dev.microscopcamera;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Cabaret_by_Juan_Casco extends TextView {

    public Cabaret_by_Juan_Casco(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    public Cabaret_by_Juan_Casco(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public Cabaret_by_Juan_Casco(Context context){
        super(context);
        init();
    }

    public void init(){
        // The asset file name must match the file in assets exactly, or createFromAsset throws
        // while the view is being built.
        Typeface myCustomFont = Typeface.createFromAsset(getContext().getAssets(),"Cabaret_by_Juan_Casco.ttf");
        setTypeface(myCustomFont, Typeface.BOLD);
    }
}
