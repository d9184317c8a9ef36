package com.pelrelin.account.bind;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
    final BindByPhone activity;

    FinishClickListener2(BindByPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
