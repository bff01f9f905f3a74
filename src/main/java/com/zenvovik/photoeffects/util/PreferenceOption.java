package com.zenvovik.photoeffects.util;

/**
 * Pairs an integer value with a display label; both are plain settable fields.
 */
public class PreferenceOption
{
    private int value;
    private String label;

    public int getValue()
    {
        return value;
    }

    public void setValue(int valueId)
    {
        this.value = valueId;
    }

    public void setLabel(String val)
    {
        this.label = val;
    }

    public String getLabel()
    {
        return label;
    }
}
