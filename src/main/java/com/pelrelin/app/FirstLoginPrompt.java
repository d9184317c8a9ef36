/*
 * Shows a prompt after sign-in that stores the credentials it was launched with, then sends the
 * user on to the next screen. onCreate reads the launch extras and saves the user name, and
 * possibly the password, to the "login_info" preferences. It then wires both the text and the
 * button to onClick. Tapping the text opens the auto-upload settings. Tapping the button opens the
 * main tabs when restoreSelectedBox succeeds, and otherwise opens the equipment screen with both
 * launch flags passed along.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import share.system.ActivityUtils;

public class FirstLoginPrompt extends Activity
  implements View.OnClickListener
{
  private TextView promptText = null;
  private Button promptButton = null;
  /**
   * Read from the launch extras in onCreate and forwarded unchanged to the equipment screen.
   */
  private boolean fromLogin = false;
  private boolean finishFlag = false;

  /**
   * Back moves the task to the background instead of finishing, so this prompt stays under any
   * later screens.
   */
  public void onBackPressed()
  {
    ActivityUtils.moveToBackground(this);
  }

  public void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    // With CLEAR_TOP, a target already in the back stack is brought forward and the activities
    // above it are closed.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    switch (paramView.getId())
    {
    // Unknown ids do nothing; the button case falls out of the switch into the code below.
    default:
      return;
    case R.id.first_login_prompt_tv:
      localIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.SettingAutoUpload"));
      startActivity(localIntent);
      return;
    case R.id.first_login_prompt_btn:
    }
    if (AppConstants.restoreSelectedBox(this))
    {
      localIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.MainTabHost"));
      startActivity(localIntent);
      return;
    }
    localIntent.putExtra("KEY_FROM_LOGIN", this.fromLogin);
    localIntent.putExtra("finish", this.finishFlag);
    localIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Equipment"));
    startActivity(localIntent);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Paired with the unregister call in onDestroy.
    MyApplication.getInstance().registerActivity(this);
    Intent localIntent1 = getIntent();
    if (localIntent1 != null)
    {
      Bundle localBundle = localIntent1.getExtras();
      if (localBundle != null)
      {
        this.fromLogin = localBundle.getBoolean("KEY_FROM_LOGIN", false);
        this.finishFlag = localBundle.getBoolean("finish", false);
        String str1 = localBundle.getString("user");
        String str2 = localBundle.getString("password");
        // The preferences are written only when both user and password are non-null and non-empty.
        if ((str1 != null) && (str1.length() > 0) && (str2 != null) && (str2.length() > 0))
        {
          SharedPreferences localPreferences = getSharedPreferences("login_info", Context.MODE_PRIVATE);
          SharedPreferences.Editor localEditor = localPreferences.edit().putString("user", str1);
          // the password is kept only when the user chose to save it on the sign-in screen
          if (localPreferences.getBoolean("save", true))
            localEditor.putString("password", str2);
          // commit writes synchronously before the layout is set up.
          localEditor.commit();
        }
      }
    }
    // The window feature must be requested before setContentView; the same id is then passed to
    // setFeatureInt to install the title bar layout.
    requestWindowFeature(7);
    setContentView(R.layout.first_login_prompt);
    getWindow().setFeatureInt(7, R.layout.setting_title_bar);
    ((TextView)findViewById(R.id.title_name)).setText(R.string.setting_prompt);
    ((ImageView)findViewById(R.id.title_return)).setOnClickListener(new FinishOnClickListener(this));
    this.promptText = ((TextView)findViewById(R.id.first_login_prompt_tv));
    this.promptText.setOnClickListener(this);
    this.promptButton = ((Button)findViewById(R.id.first_login_prompt_btn));
    this.promptButton.setOnClickListener(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    MyApplication.getInstance().unregisterActivity(this);
  }

  protected void onPause()
  {
    super.onPause();
    // Analytics pause and resume calls are paired across onPause and onResume.
    MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
