/*
 * A settings row using the settingPreference layout. Callers set its summary colour and icon
 * visibility, and onBindView applies them. A click opens a screen chosen by the preference key:
 * the about key starts About and the user-agreement key starts UserAgreement, while any other key
 * does nothing.
 */
package com.pelrelin.account.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.setting.About;
import com.pelrelin.account.setting.UserAgreement;

/**
 * 描述:支持页面跳转的preference.
 * 
 */
public class CustomSettingPreference extends Preference {
    private int summaryColor = Color.BLACK;
    private Context context;
	private int iconVisibility = View.VISIBLE;

    public CustomSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutResource(LayoutIds.settingPreference);
        this.context = context;
    }

    /**
     * Takes a colour value such as Color.BLACK, not a resource id; like the icon setting, it shows
     * only when the row is next bound.
     */
    public final void setSummaryColor(int color) {
        summaryColor = color;
    }

    public final void setIconVisibility(int visibility) {
        iconVisibility = visibility;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(android.R.id.summary)).setTextColor(summaryColor);
        ((ImageView) view.findViewById(ViewIds.icon)).setVisibility(iconVisibility);
    }

    @Override
    protected void onClick() {
        String key = getKey();
        // The literal is compared first, so a preference with no key opens nothing.
        if ("key_account_setting_about_pelrelin".equals(key)) {
            Intent intent = new Intent();
            intent.setClass(context, About.class);
            context.startActivity(intent);
        }

        if ("key_account_setting_user_agreement".equals(key)) {
            Intent intent = new Intent();
            intent.setClass(context, UserAgreement.class);
            context.startActivity(intent);
        }
    }
}
