/*
 * Shows a screen with a scan button whose click opens the barcode capture screen for a result.
 * When that screen returns RESULT_OK, the text under the "result" extra is read and logged.
 */
package com.pelrelin.app.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.pelrelin.app.R;

public class MyBarCode extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted here, and only RESULT_OK is acted on.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			Log.e("MyBarCode", "scanResult::"+ scanResult);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_barcode);
		
		final Button mScanBtn= (Button) findViewById(R.id.btn_scan_barcode);
		mScanBtn.setOnClickListener(new ScanClickListener(this));
	}
}
