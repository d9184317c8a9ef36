/*
 * Click listener for the why-bind link in the account category header; it starts
 * WhyBindByPhoneOrMail using the context stored in the owning CustomPreferenceCategory.
 */
package com.pelrelin.account.custom;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.setting.WhyBindByPhoneOrMail;

final class WhyBindClickListener implements View.OnClickListener {
    final CustomPreferenceCategory category;

    WhyBindClickListener(CustomPreferenceCategory category) {
        this.category = category;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(category.context, WhyBindByPhoneOrMail.class);
        category.context.startActivity(intent);
    }
}
