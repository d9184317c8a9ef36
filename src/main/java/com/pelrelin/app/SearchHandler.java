/*
 * Stores each incoming message in search.message and then calls Search.handleMessage, which takes
 * no argument and reads that field. Exceptions are printed, not propagated.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

final class SearchHandler extends Handler {
	
	final Search search;	

	SearchHandler(Search activity){
		search = activity;
	}

	public final void handleMessage(Message msg) {
		search.message = msg;

		try {
			search.handleMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.handleMessage(msg);
	}
}
