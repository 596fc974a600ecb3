/*
 * Fills the album grid with one square-cropped thumbnail per ImageItem, each row 120 dp tall. The
 * adapter keeps the caller's list rather than a copy, so the grid shows whatever that list holds
 * when it next asks for views.
 */
package com.talverel.dev.microscopcamera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The album grid's adapter: one thumbnail per picture, decoded by FolderActivity.decodeFile.
 */
public class MyWorkAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ImageItem> items;

    /**
     * The context must be a FolderActivity, because getView casts it to one to decode thumbnails.
     */
    public MyWorkAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumbnail = (ImageView) convertView;
        // Only a new view gets its scale type and size. A recycled view keeps them and just gets a
        // new bitmap.
        if (thumbnail == null) {
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The dp size is turned into pixels. For example, a density of 2 gives 240 px.
            int height = (int) (120 * context.getResources().getDisplayMetrics().density);
            thumbnail.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
        }
        File file = new File(items.get(position).image_path);
        // The picture is decoded again on every call, recycled view or not.
        thumbnail.setImageBitmap(((FolderActivity) context).decodeFile(file));
        return thumbnail;
    }
}
