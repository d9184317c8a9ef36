/*
 * Single callback delivering a success flag with the related CloudFile.
 */
package com.pelrelin.app;

public interface CloudBackupResultListener
{
    void onResult(boolean success, final CloudFile detailFile);
}
