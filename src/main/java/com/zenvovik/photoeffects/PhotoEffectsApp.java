/*
 * Application subclass that keeps one PreferenceOption for the process; activities reach it by
 * casting getApplication() and share effect and image choices through it.
 */
package com.zenvovik.photoeffects;

import android.app.Application;

import com.zenvovik.photoeffects.util.PreferenceOption;

public class PhotoEffectsApp extends Application {

    private PreferenceOption sourceHolder;

    public PreferenceOption getSourceHolder() {
        return sourceHolder;
    }

    
    @Override
    public void onCreate() {
        super.onCreate();
        sourceHolder = new PreferenceOption();
    }
    
    
}
