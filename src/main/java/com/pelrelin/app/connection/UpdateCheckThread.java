/*
 * Runs one update check off the caller's thread by handing the stored URL to fetchUpdateResponse.
 */
package com.pelrelin.app.connection;

final class UpdateCheckThread extends Thread {
    final AppUpdater owner;
    private final String url;

    UpdateCheckThread(final AppUpdater owner, final String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        owner.fetchUpdateResponse(url);
    }
}
