/*
 * Landing screen offering login or registration through one shared click listener. Once a child
 * screen started with the transition layout id as its request code returns RESULT_OK, it moves on
 * to Equipment and closes itself.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

public class TransitionActivity extends Activity {
	
	private View.OnClickListener clickListener = new TransitionClickListener(
			this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a cancelled result leaves this screen open so the user can
		// pick again.
		if (requestCode == R.layout.transition && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.setClass(this, Equipment.class);
			startActivity(intent);
			// finish() drops this screen from the back stack, so back from Equipment does not
			// return here.
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transition);
		((Button) findViewById(R.id.transition_login_button))
				.setOnClickListener(this.clickListener);
		((Button) findViewById(R.id.transition_register_button))
				.setOnClickListener(this.clickListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
}
