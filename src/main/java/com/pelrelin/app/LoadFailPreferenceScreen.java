/*
 * A preference row for the failed-to-load state that shows an icon and a retry button wired to
 * retryListener.
 */
package com.pelrelin.app;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class LoadFailPreferenceScreen extends Preference{
    private Button retryButton;
    private View.OnClickListener retryListener;


    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        ImageView iconImageView = (ImageView)view.findViewById(R.id.left_icon);
        if (iconImageView != null){
            iconImageView.setBackgroundResource(R.drawable.popobox);
        }
        retryButton = (Button)view.findViewById(R.id.load_button);
        if (retryButton != null){
            retryButton.setBackgroundResource(R.drawable.refresh_normal);
            retryButton.setOnClickListener(retryListener);
        }
    }

    protected LoadFailPreferenceScreen(Context context) {
        super(context);
    }
}
