package com.alvilia.watchguard.ui.fragments;

import android.graphics.drawable.Drawable;

/**
 * Row model for the app list. name holds the package name.
 */
public class AppDetail {
    Drawable icon;
    CharSequence label;
    CharSequence name;
    boolean selected;

    long duration;
}
