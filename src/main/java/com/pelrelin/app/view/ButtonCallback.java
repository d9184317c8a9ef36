/*
 * PullToRefreshView calls onRefresh on touch release, right after it shows its header spinner.
 */
package com.pelrelin.app.view;

/**
 * Called when the list of a PullToRefreshView is pulled down past the threshold.
 */
public interface ButtonCallback {

    void onRefresh();
}
