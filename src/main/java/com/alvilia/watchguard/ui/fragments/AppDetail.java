package com.alvilia.watchguard.ui.fragments;

import android.graphics.drawable.Drawable;

/**
 * Row model for the app list.
 */
public class AppDetail {
    Drawable icon;
    CharSequence label;
    CharSequence packageName;
    boolean selected;

    long duration;
}
