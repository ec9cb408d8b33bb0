/*
 * Builds a phone-style keypad as a 3-column, 4-row grid of twelve text cells, each inflated from
 * one item layout and labelled and tagged 1 to 9, *, 0 and #. Every cell reports its clicks to
 * this view, which passes the cell's tag string to the registered listener. Clicks that arrive
 * before a listener is set are dropped.
 */
package com.alvilia.watchguard.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alvilia.watchguard.R;

public class DigitView extends GridLayout implements View.OnClickListener {
    /**
     * Cells are added in this order and the grid fills left to right, so the rows read 1-2-3,
     * 4-5-6, 7-8-9, *-0-#.
     */
    final String[] tags = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };

    OnDigitClickListener onDigitClickListener;
    public void setOnDigitClickListener(OnDigitClickListener lisener) {
        this.onDigitClickListener = lisener;
    }

    public DigitView(Context context) {
        this(context, null);
    }

    public DigitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The grid size is set before inflateViews adds the children, so the twelve cells land in
        // a 3 by 4 grid.
        setColumnCount(3);
        setRowCount(4);
        inflateViews();
    }

    private void inflateViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (String tag : tags) {
            // Passing false for attachToRoot returns the TextView itself, which is added
            // explicitly below, while this view still supplies its layout params.
            TextView textView = (TextView) inflater.inflate(R.layout.digit_item_view, this, false);
            textView.setText(tag);
            textView.setTag(tag);
            textView.setOnClickListener(this);
            addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the same string as the label, so the listener receives exactly the character
        // shown.
        if(onDigitClickListener != null && v.getTag() != null){
            onDigitClickListener.onClick(v.getTag().toString());
            Log.d("DigitView:initView", "digit clicked: " + v.getTag().toString());
        }
    }

    public interface OnDigitClickListener{
        public void onClick(String digitValue);
    }
}
