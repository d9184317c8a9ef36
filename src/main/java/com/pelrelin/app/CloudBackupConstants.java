/*
 * Shared string keys and values for cloud backup; the fields are public static but not final, so
 * any code can reassign them at runtime.
 */
package com.pelrelin.app;

public final class CloudBackupConstants
{
    public static String EMPTY = "";
    public static String ACCESS_TOKEN_KEY = "access_token";
    public static String CLOUD_IMAGE_KEY = "cloud_image";
    public static String CLOUD_TYPE = "cloud";
    public static String CLOUD_NAME = "cloud";
    public static String BAIDU_ACCESS_TOKEN_KEY = "access_token_baidu";
    public static String APP_UPGRADE_ACTION = "com.pelrelin.app.app_upgrade";
}
