/*
 * A preference group header whose view is chosen by the category key: onCreateView inflates one of
 * three layouts. onBindView paints the background and, for plain text headers, sets size, padding
 * and colour before the base binding runs. For the account category, the inflated layout also gets
 * a link that opens the why-bind screen through WhyBindClickListener, which reads this class's
 * context field.
 */
package com.pelrelin.account.custom;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelin.account.DimenIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.ViewIds;

/**
 * 描述:Preference分组修改.
 * 
 */
public class CustomPreferenceCategory extends PreferenceCategory {
    /**
     * This is created during field initialisation, before the constructor sets context, which is
     * safe only because the listener reads context when clicked, not when built.
     */
    private View.OnClickListener whyBindListener = new WhyBindClickListener(this);
    Context context;
    
    public CustomPreferenceCategory(Context context) {
        super(context);
        this.context = context;
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    protected void onBindView(View view) {
        // getColor turns the colour resource id into an ARGB value for the background.
        view.setBackgroundColor(context.getResources().getColor(DimenIds.categoryBackground));
        // The custom layouts need not be TextViews; for those, only the background is changed.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(18);
            textView.setPadding(5, 0, 0, 0);
            textView.setTextColor(Color.BLACK);
        }
        super.onBindView(view);
    }

    // 根据key加载不同的分组布局
    protected View onCreateView(ViewGroup parent) {
        View view = null;
        String key = getKey();
        // The literal is compared first, so a category with no key matches none of the branches;
        // each key matches at most one branch, so at most one layout is inflated.
        if ("key_account_setting_account".equals(key)) {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.categoryAccount, parent, false);
            ((TextView) view.findViewById(ViewIds.whyBind)).setOnClickListener(whyBindListener);
        }
        
        if ("key_account_setting_camera_upload".equals(key)) {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.categoryCameraUpload, parent, false);
        }
        
        if ("key_account_setting_about".equals(key)) {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.categoryAbout, parent, false);
        }
        return view;
    }
}
