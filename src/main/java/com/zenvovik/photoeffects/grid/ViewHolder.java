/*
 * Holds one cell's image and label views so a recycled thumbnail cell is rebound without lookups.
 */
package com.zenvovik.photoeffects.grid;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
    @SuppressWarnings("unused")
    final ThumbnailAdapter adapter;
    public ImageView image;
    public TextView label;

    ViewHolder(ThumbnailAdapter adapter)
    {
        this.adapter = adapter;
    }
}
