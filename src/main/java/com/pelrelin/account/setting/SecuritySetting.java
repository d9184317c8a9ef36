/*
 * Lets the user answer security questions fetched from the server. onCreate takes the username
 * from the intent and reads that user's uid and password from a preferences file named after the
 * username. It then starts a SecurityQuestionLoader behind a cancellable progress dialog.
 * showAnswerDialog edits one answer in an InputDialog wired to adapterListener, and submitAnswers
 * sends at least two filled answers on a SecurityQuestionSaver thread. The loader, saver and
 * listener classes work through the static helpers and package-private fields, and onStop and
 * onStart keep the usual app-lock check.
 */
package com.pelrelin.account.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.AccountLockScreenActivity;
import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.MyApplication;
import com.pelrelin.account.AccountInfo;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.StyleIds;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AppForeground;
import com.pelrelin.account.view.InputDialog;
import com.pelrelin.account.view.ConfirmListener;
import com.pelrelin.account.view.ItemAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecuritySetting extends Activity {
	protected boolean lockCheckPending;// APP是否要检查锁屏
	Context appContext;
	private View.OnClickListener submitClickListener = new SecuritySettingClickListener(
			this);
	ListView questionList;
	/**
	 * Raw list of AccountInfo objects reused for questions: userId holds the question id, userName
	 * the question text and password the user's answer.
	 */
	ArrayList questions;
	ProgressDialog progressDialog = null;
	SecurityQuestionLoader loadThread = null;
	SecurityQuestionSaver saveThread = null;
	boolean saving = false;
	private int selectedIndex = 0;
	private String uid;
	String password;
	String username;

	/**
	 * The key names the preferences file and value the entry in it; a missing entry gives null.
	 */
	private String readPref(String key, String value) {
		return appContext.getSharedPreferences(key, MODE_PRIVATE)
				.getString(value, null);
	}

	final void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 收集已填写的答案（至少两条）并启动提交线程
	 */
	static void submitAnswers(SecuritySetting setting) {
		if (ServerApi.isNetworkAvailable(setting.appContext)) {
			ArrayList list = new ArrayList<>();
			// A null list, as when loading never ran, yields no answers and so the too-few
			// message.
			for (int i = 0; setting.questions != null && i < setting.questions.size(); i++) {
				AccountInfo question = (AccountInfo) setting.questions
						.get(i);
				// Blank answers are skipped, and the trim serves only this test, so an answer is
				// sent untrimmed as "id,answer". For ids 3, 7 and 9 answered "cat", "  " and
				// "blue", the list becomes "3,cat" and "9,blue", which meets the minimum of two.
				if (!question.password.trim().equals("")) {
					String id = String.valueOf(question.userId);
					list.add(new StringBuilder(id).append(",")
							.append(question.password).toString());
				}
			}
			if (list.size() < 2) {
				Toast.makeText(setting.appContext,
						setting.getString(StringRes.tooFewAnswersMessage),
						Toast.LENGTH_LONG).show();
				return;
			}
			// The dialog can be cancelled; cancelling goes to SecurityAnswerCancelListener.
			setting.progressDialog = ProgressDialog.show(setting.appContext,
					null, setting.getString(StringRes.savingMessage), true,
					true, new SecurityAnswerCancelListener(setting));
			String name = setting.username;
			String pass = setting.password;
			setting.saveThread = new SecurityQuestionSaver(setting, list);
			setting.saveThread.start();
			return;
		}
		setting.showToast(StringRes.networkErrorMessage);
	}

	/**
	 * 弹出答案输入框，并填入已有答案
	 */
	static void showAnswerDialog(SecuritySetting setting, int index) {
		InputDialog dialog = new InputDialog(
				setting.appContext, StyleIds.dialogStyle,
				setting.adapterListener, index);
		dialog.show();
		// Set after show(), by which point the dialog's onCreate has run; index must be a valid
		// position in questions.
		dialog.setInitialText(((AccountInfo) setting.questions.get(index)).password);
	}

	static void clearLoadThread(SecuritySetting setting,
			SecurityQuestionLoader loader) {
		setting.loadThread = null;
	}

	static void clearSaveThread(SecuritySetting setting,
			SecurityQuestionSaver saver) {
		setting.saveThread = null;
	}

	static void showMessageDialog(SecuritySetting setting, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				setting.appContext);
		builder.setTitle(StringRes.messageDialogTitle);
		builder.setMessage(message);
		builder.setPositiveButton(StringRes.okButtonText,
				new SecurityDismissListener(setting));
		builder.show();
	}

	/**
	 * 解析服务器返回的安全问题列表
	 */
	static ArrayList parseQuestions(SecuritySetting setting, String json)
			throws JSONException {
		// A response without securityQuestions gives an empty list, and an item missing id or
		// question makes getInt or getString throw JSONException to the caller. Example:
		// {"securityQuestions":[{"id":3,"question":"Q"}]} yields one AccountInfo with userId 3 and
		// userName "Q".
		JSONObject object = new JSONObject(json);
		ArrayList list = new ArrayList<>();
		if (object.has("securityQuestions")) {
			JSONArray jsonArray = object.getJSONArray("securityQuestions");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = (JSONObject) jsonArray.get(i);
				AccountInfo question = new AccountInfo();
				question.userId = item.getInt("id");
				question.userName = item.getString("question");
				list.add(question);
			}
			return list;
		}
		return list;
	}

	static void showResultDialog(SecuritySetting setting) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				setting.appContext);
		builder.setTitle(StringRes.resultDialogTitle);
		builder.setMessage(StringRes.resultDialogMessage);
		builder.setPositiveButton(StringRes.okButtonText,
				new SecurityDismissAndFinishListener(setting));
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(BoolResIds.boolResId))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appContext = this;
		// 标记无需检查程序是否到达后台
		lockCheckPending = false;

		MyApplication.getInstance().registerActivity(this);
		// The activity must be started with extras holding "username"; without an extras bundle
		// getExtras returns null and this line throws.
		username = getIntent().getExtras().getString("username");

		setContentView(LayoutIds.securitySettingLayout);
		((ImageButton) findViewById(ViewIds.backButton))
				.setOnClickListener(new SecuritySettingFinishListener(this));

		questionList = (ListView) findViewById(ViewIds.questionList);

		((TextView) findViewById(ViewIds.titleText))
				.setText(getString(StringRes.securitySettingTitle));
		((Button) findViewById(ViewIds.saveButton))
				.setOnClickListener(submitClickListener);

		uid = readPref(username, "uid");
		password = readPref(username, "password");

		// Without a network only a toast is shown and questions stays null.
		if (!ServerApi.isNetworkAvailable(appContext)) {
			// 无网络连接
			showToast(StringRes.networkErrorMessage);
		} else {
			// No title or message, indeterminate, and cancellable through
			// SecurityQuestionCancelListener.
			progressDialog = ProgressDialog.show(appContext, null, null, true,
					true, new SecurityQuestionCancelListener(this));
			loadThread = new SecurityQuestionLoader(this);
			loadThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		// Cleared before the lock preference is read, so the lock screen opens at most once per
		// trip to the background.
		if (lockCheckPending) {
			// 清除检查标记
			lockCheckPending = false;
			SharedPreferences sp = getSharedPreferences("login_info",
					MODE_PRIVATE);
			if (sp.getBoolean("isLockScreen", false)) {
				// 如果开启锁屏功能，跳转到锁屏界面
				Intent intent = new Intent(this,
						AccountLockScreenActivity.class);
				startActivity(intent);
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 标记程序是否已进入后台
		lockCheckPending = AppForeground.isAppInBackground(this);
		if (lockCheckPending) {
			// SP设置 记录当前进入后台时间
			SharedPreferences sp = getSharedPreferences("login_info",
					MODE_PRIVATE);
			boolean lock = sp.getBoolean("isLockScreen", false);
			if (lock) {
				Editor editor = sp.edit();
				// Whole seconds: 5,432,100 ms is stored as 5432, and only while locking is
				// enabled.
				editor.putLong("inBackgroundTime",
						System.currentTimeMillis() / 1000);
				editor.commit();
			}

		}
		super.onStop();
	}

	ItemAdapter questionAdapter;
	/**
	 * Initialized at construction, before onCreate, and passed to every InputDialog that
	 * showAnswerDialog builds.
	 */
	ConfirmListener adapterListener = new QuestionEditListener(this);
	Handler handler = new SecuritySettingHandler(this);

}
