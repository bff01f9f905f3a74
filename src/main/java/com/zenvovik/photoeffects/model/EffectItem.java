/*
 * Data for one effect thumbnail: a numeric id used as the row id, a title, and a preview bitmap.
 */
package com.zenvovik.photoeffects.model;

import android.graphics.Bitmap;

public class EffectItem
{
    public int id;
    public Bitmap bitmap;
    public String title;

    public EffectItem(int id, String title, Bitmap bitmap)
    {
        this.id = id;
        this.title = title;
        this.bitmap = bitmap;
    }
}
