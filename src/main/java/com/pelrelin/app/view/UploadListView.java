/*
 * Measures the list with a very large AT_MOST height, so it is as tall as all its rows and leaves
 * scrolling to the column around it.
 */
package com.pelrelin.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that does not scroll and lays out all its rows, so several can stand one under the
 * other in a scrolling column.
 */
public class UploadListView extends ListView {

    public UploadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec gives to size, clear
        // of its mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
