/*
 * Builds a vertical row of two TextViews in code, name above detail, and keeps the name string so
 * callers can read back which folder the row shows.
 */
package com.pelrelin.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A picture folder row: its name and a second line of detail.
 */
public class FolderItemView extends LinearLayout {

    private final TextView nameText;
    private final TextView detailText;
    /**
     * Kept apart from the TextView so that getName returns the exact string given, or null before
     * setName is called.
     */
    private String name;

    public FolderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameText = new TextView(context);
        detailText = new TextView(context);
        addView(nameText);
        addView(detailText);
    }

    public void setName(String name) {
        this.name = name;
        nameText.setText(name);
    }

    public String getName() {
        return name;
    }

    public void setDetail(String detail) {
        detailText.setText(detail);
    }
}
