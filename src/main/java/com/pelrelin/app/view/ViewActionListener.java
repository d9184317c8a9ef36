/*
 * PullToRefreshView calls onAction on touch release, right after it shows its footer spinner.
 */
package com.pelrelin.app.view;

/**
 * Called when the list of a PullToRefreshView is pulled up past the threshold at its end.
 */
public interface ViewActionListener {

    void onAction();
}
