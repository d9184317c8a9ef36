/*
 * A checkbox preference adding nothing of its own; its only constructor is protected and passes a
 * null context.
 */
package com.pelrelin.account.custom;

import android.preference.CheckBoxPreference;

/**
 * 描述:自定义照片自动同步preference.
 * 
 */
public class CustomCameraPreference extends CheckBoxPreference {

    protected CustomCameraPreference() {
        super(null);
    }
}
