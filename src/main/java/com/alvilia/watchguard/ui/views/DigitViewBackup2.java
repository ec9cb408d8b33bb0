/*
 * Shows the same twelve-key keypad on a LinearLayout, but places the cells itself instead of using
 * LinearLayout's arrangement. The constructor inflates the cells and wires their clicks, and each
 * click forwards the cell's tag string to the listener if one is set. onLayout splits the view's
 * own width and height into 3 columns and 4 rows of equal cells. It then places the children in
 * the order they were added, filling the grid row by row.
 */
package com.alvilia.watchguard.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilia.watchguard.R;

public class DigitViewBackup2 extends LinearLayout implements View.OnClickListener {
    /**
     * The order of this array becomes the grid order in onLayout: index i goes to row i / 3 and
     * column i % 3, so "*" at index 9 lands in row 3, column 0.
     */
    final String[] tags = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };

    OnDigitClickListener onDigitClickListener;
    public void setOnDigitClickListener(OnDigitClickListener lisener) {
        this.onDigitClickListener = lisener;
    }

    public DigitViewBackup2(Context context) {
        this(context, null);
    }

    public DigitViewBackup2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitViewBackup2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children are added here, before any layout pass, so the count check in onLayout
        // already sees all twelve.
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (String tag : tags) {
            TextView textView = (TextView) inflater.inflate(R.layout.digit_item_view, this, false);
            textView.setText(tag);
            textView.setTag(tag);
            textView.setOnClickListener(this);
            addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        if(onDigitClickListener != null && v.getTag() != null){
            onDigitClickListener.onClick(v.getTag().toString());
            Log.d("DigitView:initView", "digit clicked: " + v.getTag().toString());
        }
    }

    public interface OnDigitClickListener{
        public void onClick(String digitValue);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Any child count other than twelve, including a cell added or removed later, makes the
        // layout pass throw.
        if (childCount != 12) {
            throw new IllegalStateException("GridLayout must have 12 children");
        }

        int width = getWidth();
        int height = getHeight();
        // Integer division drops the remainder: a view 1000 pixels wide gives 333-pixel cells,
        // which leaves the last pixel column empty.
        int cellWidth = width / 3;
        int cellHeight = height / 4;

        int row = 0;
        int column = 0;

        // Place the children row by row in a 3-column, 4-row grid
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The bounds are relative to this view and come only from the cell size, so l, t, r
            // and b are not used.
            child.layout(
                    column * cellWidth,
                    row * cellHeight,
                    (column * cellWidth) + cellWidth,
                    (row * cellHeight) + cellHeight
            );

            column++;
            // After the third cell in a row, the column wraps to 0 and the next row begins.
            if (column == 3) {
                column = 0;
                row++;
            }
        }
    }
}
