/*
 * A preference row for the loading state that shows a visible progress bar and applies the
 * optional left and right icon drawables when the views exist.
 */
package com.pelrelin.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class LoadingPreferenceScreen extends Preference{
    private ProgressBar progressBar;
    private Drawable leftIconDrawable;
    private Drawable rightIconDrawable;


    @Override
    public void onBindView(View view) {
        // An icon is set only when both its view and its drawable exist. The progress bar is not
        // null-checked, so the row layout must contain preference_progress.
        super.onBindView(view);
        Log.i("LoadingPreferenceScreen", "[onBindView](0)");
        ImageView iconImageView = (ImageView)view.findViewById(R.id.left_icon);
        if (iconImageView != null && leftIconDrawable != null){
            iconImageView.setImageDrawable(leftIconDrawable);
        }
        iconImageView = (ImageView)view.findViewById(R.id.right_icon);
        if (iconImageView != null && rightIconDrawable != null){
            iconImageView.setImageDrawable(rightIconDrawable);
        }

        progressBar = (ProgressBar)view.findViewById(R.id.preference_progress);
        progressBar.setVisibility(View.VISIBLE);
        Log.i("LoadingPreferenceScreen", "[onBindView](2)");
    }

    protected LoadingPreferenceScreen(Context context) {
        super(context);
    }
}
