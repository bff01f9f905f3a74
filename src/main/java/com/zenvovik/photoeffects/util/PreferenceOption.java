package com.zenvovik.photoeffects.util;

/**
 * Pairs the chosen effect's string resource id with the chosen image's file path; both are plain
 * settable fields.
 */
public class PreferenceOption
{
    private int effectId;
    private String imagePath;

    public int getEffectId()
    {
        return effectId;
    }

    public void setEffectId(int effectId)
    {
        this.effectId = effectId;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getImagePath()
    {
        return imagePath;
    }
}
