/*
 * Reacts to the equipment-load result that UploadManageFragment.handleIntent starts; it arrives as
 * message 1001202, with the outcome in arg1.
 */
package com.pelrelin.app.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.app.ActivationSecondByBarCode;
import com.pelrelin.app.R;
import com.pelrelin.app.util.NetworkUtils;

final class ActivationResultHandler extends Handler {
	final UploadManageFragment owner;
	
	ActivationResultHandler(UploadManageFragment uploadsfragment) {
		super();
		owner = uploadsfragment;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		// If arg1 is -1, the retry dialog appears only while a network is available. If it is 0,
		// activation by bar code opens with start_reason 4. Any other value replays the saved
		// share intent.
		switch (msg.what) {
		case 1001202:
			switch (msg.arg1) {
            case -1:
				if(NetworkUtils.isNetworkAvailable(owner.context)) {
					owner.showLoadError();
				}
				break;
            case 0:
                Intent intent = new Intent();
                intent.setClass(owner.context, ActivationSecondByBarCode.class);
                intent.putExtra("start_reason", 4);
                owner.startActivity(intent);
                break;
            default: owner.handleIntent(owner.sendIntent);
            }
            break;
		}
		super.dispatchMessage(msg);
	}
}
