/*
 * Handles taps on the picture view's share and save buttons. Share starts a background link thread
 * only when no share is running and the network check passes, and save asks the view to show
 * dialog 3.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

/**
 * 按钮分享、保存
 */
final class ButtonClickListener implements View.OnClickListener {
    final PictureView pictureView;

    ButtonClickListener(PictureView pictureView) {
        this.pictureView = pictureView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.pictureview_share:
                // The loading flag blocks a second share while one is running. It is set before
                // the network check and cleared at once if the check fails, so a later tap can try
                // again.
                if (!this.pictureView.loading) {
                    this.pictureView.loading = true;
                    if (NetworkUtils.checkNetwork(this.pictureView.context)) {
                        PictureView.showProgressDialog(this.pictureView);
                        this.pictureView.thread = new PictureViewShareLinkThread(this);
                        this.pictureView.thread.start();
                        return;
                    }
                    this.pictureView.loading = false;
                    return;
                }
                return;
            case R.id.pictureview_save:
                this.pictureView.showDialog(3);
                return;
            default:
                return;
        }
    }
}
