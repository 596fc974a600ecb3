/*
 * A TextView that loads arialbd.ttf from the app's assets and draws its text in that font with
 * bold style. Each of the three constructors runs init right after super, so views built from
 * layout XML or from code get the font.
 */
package com.talverel.dev.microscopcamera;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ArialTextview extends TextView {

    public ArialTextview(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArialTextview(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public ArialTextview(Context context){
        super(context);
        init();
    }

    public void init(){
        // A new Typeface is read from assets for every view created, and a missing asset makes
        // construction throw.
        Typeface myCustomFont = Typeface.createFromAsset(getContext().getAssets(),"arialbd.ttf");
        setTypeface(myCustomFont, Typeface.BOLD);
    }
}
