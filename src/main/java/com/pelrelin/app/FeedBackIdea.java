/*
 * Collects free-text feedback and sends it to the account server. onCreate binds the input field,
 * a submit button handled by FeedBackSubmitListener and a back button. submitFeedback sends the
 * text with the current account's uid, its auth token and the app's version string, then parses
 * the JSON reply. The activity registers with MyApplication on create and unregisters on destroy.
 */
package com.pelrelin.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class FeedBackIdea extends BaseActivity
{
  private Button submitButton;
  private ImageButton backButton;
  EditText feedbackInput;
  protected String logTag = "FeedBackIdea";

  /**
   * Returns the server's result code, or -1 when the reply is null or empty or the call throws. If
   * result parses but message is missing, the parsed code is still returned, because the exception
   * comes after it is assigned.
   */
  final int submitFeedback(Context paramContext, String paramString)
  {
    AccountHelper localAccountHelper = AccountHelper.getInstance(getApplicationContext());
    String str1 = localAccountHelper.getAccountUid();
    String str2 = localAccountHelper.getAuthToken((AuthCallback)null);
    int i = -1;
    try
    {
      getApplicationContext();
      // The version sent comes from the version string resource.
      String str3 = ServerApi.saveFeedback(str1, str2, paramString, paramContext.getString(R.string.version));
      Log.i(this.logTag, "save FeedBack result " + str3);
      if ((str3 != null) && (str3.length() != 0))
      {
        JSONObject localJSONObject = new JSONObject(str3);
        i = localJSONObject.getInt("result");
        String str4 = localJSONObject.getString("message");
        Log.i(this.logTag, "resultCode " + i);
        Log.i(this.logTag, "resultMessage " + str4);
      }
    }
    catch (Exception localException)
    {
      Log.e(this.logTag, "e " + localException.getMessage());
      localException.printStackTrace();
    }
    return i;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feedback_idea);
    this.feedbackInput = ((EditText)findViewById(R.id.id_feedback_idea_edittext));
    ((TextView)findViewById(R.id.account_setting_title_title)).setText(getString(R.string.feedback_title));
    MyApplication.getInstance().registerActivity(this);
    this.submitButton = ((Button)findViewById(R.id.registerpage_register_button));
    this.submitButton.setOnClickListener(new FeedBackSubmitListener(this));
    this.backButton = ((ImageButton)findViewById(R.id.account_setting_title_back));
    this.backButton.setOnClickListener(new FeedBackCloseListener(this));
  }

  protected void onDestroy()
  {
    super.onDestroy();
    MyApplication.getInstance().unregisterActivity(this);
  }

  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
