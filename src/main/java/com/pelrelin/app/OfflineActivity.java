/*
 * Shows an offline notice with two buttons: the negative button is wired to
 * OfflineDownloadClickListener and the positive button to OfflineLogoutClickListener. Pressing
 * back exits the whole app through exitApp. When the launching intent carries "isnecessary" as
 * true, the message changes to the offline_look string. The screen registers with MyApplication on
 * create and unregisters on destroy.
 */
package com.pelrelin.app;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class OfflineActivity extends BaseActivity {

	private Button negativeButton;
	private Button positiveButton;
	private TextView contentText;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the normal back handling, every tracked activity is finished and the process is
		// ended.
		MyApplication.getInstance().exitApp();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_offline);
		MyApplication.getInstance().registerActivity(this);
		
		negativeButton = (Button) findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(new OfflineDownloadClickListener(this));

		positiveButton = (Button) findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(new OfflineLogoutClickListener(this));

		contentText = (TextView) findViewById(R.id.content);
		if (getIntent().getBooleanExtra("isnecessary", false))
			contentText.setText(R.string.offline_look);
	}
	
	protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(this);
    }
}
