/*
 * Callback pair reporting a page change and page progress, each with an int offset.
 */
package com.pelrelin.app;

public interface CloudBackupProgressListener
{
    public void onPageChanged(int offset);
    
    public void onPageProgress(int offset);
}
