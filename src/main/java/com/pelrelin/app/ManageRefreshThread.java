/*
 * Posts message 10 to Manage.messageHandler every 400 ms until stopRunning is called, which sets
 * the flag and interrupts the sleep so the loop ends at once.
 */
package com.pelrelin.app;

final class ManageRefreshThread extends Thread {
	final Manage manage;

	boolean stopped;

	void stopRunning() {
		stopped = true;
		interrupt();
	}

	@Override
	public final void run() {
        while (!stopped) {
            manage.messageHandler.sendEmptyMessage(10);
            if (stopped) {
                return;
            }
            try {
                Thread.sleep(400L);
            } catch (final InterruptedException e) {
            	 e.printStackTrace();
                return;
            }
        }
    }

	private ManageRefreshThread(Manage manage2) {
		manage = manage2;
	}

	ManageRefreshThread(Manage manage2, byte unused) {
		this(manage2);
	}
}
