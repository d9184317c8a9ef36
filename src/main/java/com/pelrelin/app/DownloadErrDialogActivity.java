/*
 * Shows a download-error alert that a touch outside cannot close; its OK button and cancel
 * handling go to listener classes that receive this activity.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;

public class DownloadErrDialogActivity extends Activity
{

	private AlertDialog errorDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.mydialog);
		try
		{
		    errorDialog = new AlertDialog.Builder(DownloadErrDialogActivity.this)
			.setTitle(getString(R.string.file_progress_down_error_type))
			.setMessage(getString(R.string.file_progress_down_error_offline))
			.setNeutralButton(getString(R.string.alt_define), new DownloadErrOkListener(this))
			.create();

		    errorDialog.show();
		    errorDialog.setCanceledOnTouchOutside(false); // 屏幕点击对话框不会关闭
		    errorDialog.setOnCancelListener(new DownloadErrCancelListener(this));
		    
		}
		catch (Exception e)
		{
			// If building or showing the alert throws, any dialog already created is dismissed,
			// but the activity stays open.
			if (errorDialog != null)
			{
				errorDialog.dismiss();
			}
		}
	}
}
