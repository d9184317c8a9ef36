/*
 * Click listener for the exit entry of Button_Preference. It reads the exit prompt's title and
 * message from the preference's context and shows a SystemDialog whose confirm callback is a
 * CameraUploadStopListener wrapping this listener.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.view.View;

import share.system.SystemDialog;

final class ExitPromptListener
    implements android.view.View.OnClickListener
{
    final Button_Preference preference;

    ExitPromptListener(Button_Preference preference1)
    {
        preference = preference1;
    }

    public final void onClick(View v)
    {
        CameraUploadStopListener exitpromptcallback = new CameraUploadStopListener(this);
        String title = preference.context.getString(R.string.setting_exit_prompt_title);
        String content = preference.context.getString(R.string.setting_exit_prompt_msg);
        // The cast requires preference.context to be an Activity; any other Context would throw
        // ClassCastException here.
        SystemDialog.show((Activity)preference.context, title, content, exitpromptcallback, null);
    }
}
