/*
 * Static client for the account server. Each public method names one server method and lays out
 * its parameters as name/value pairs for request, which builds a GET query, connects and requires
 * status 200. It returns the body decoded as UTF-8. Methods given a plain-text password pass it
 * through md5 first; the others send the password as the caller gave it. checkLogin and
 * fetchEquipmentInfo turn any IOException into an empty string, while every other call lets it
 * reach the caller.
 */
package com.pelrelin.account.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrelin.account.store.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Account server client. Every method is a GET of
 * http://my.service.example/account/<method>?<parameters> (values URL-encoded) and returns the
 * server's JSON body {"result":int,"message":String,...}; a failed request throws IOException
 * (never null). Every password travels as lowercase md5 hex: where the caller gives it in plain
 * text it is hashed here (marked "md5 here").
 *
 *   login                 username, password
 *   checkLogin            username, password
 *   retryAccountRequest   username, password
 *   getUserInfo           uid, password
 *   getSecurityQuestions  (none)
 *   saveSecurityQuestions uid, password, question (repeated, each "id,answer")
 *   sendVerifyCode        mobile                     (bind phone code)
 *   bindByPhone           uid, password, mobile, verifyCode
 *   bindByMail            uid, password, mail
 *   unbindMobile          uid, password (md5 here), mobile (the bound one)
 *   unbindMail            uid, password (md5 here), mail (the bound one)
 *   getVerifyCode         mobile                     (register code)
 *   registerUser          mobile, password (md5 here), verifyCode
 *   register              mail, password (md5 here), verifyCode (may be empty)
 *   registerByPhone       mobile, password (md5 here)
 *   requestVerifyCode     mobile                     (forgot-password code)
 *   requestVerifyCode     username, password         (box unbind code)
 *   resetPassword         mobile, password (md5 here), verifyCode
 *   sendMailCode          mail
 *   resetPasswordByMail   mail, password (md5 here), verifyCode
 *   modifyPassword        uid, oldPassword (md5 here), newPassword (md5 here)
 *   destroyAccount        uid, password (md5 here)
 *   unbindBox             uid, password (md5 here), sn, verifyCode
 *   activateBox           username, code, boxId
 *   saveFeedback          uid, password, content, version
 *   loginDevice           uid, password, deviceId, deviceName
 *   fetchEquipmentInfo    uid, password
 */
public final class ServerApi {

	/**
	 * Every request URL is this prefix followed directly by the method name, so the prefix has to
	 * end with a slash.
	 */
	private static final String BASE_URL = "http://my.service.example/account/";

	/** Requests BASE_URL + method with the given name/value pairs and returns the body. */
	private static String request(String method, String... params) throws IOException {
		// params is read as name, value, name, value; an odd count throws
		// ArrayIndexOutOfBoundsException at params[i + 1]. Only values are URL-encoded, so names
		// must already be query-safe. For example, request("login", "username", "a b", "password",
		// "x") appends login?username=a+b&password=x, since URLEncoder turns a space into '+'.
		StringBuilder url = new StringBuilder(BASE_URL).append(method);
		for (int i = 0; i < params.length; i += 2) {
			// A null value is sent as an empty string rather than dropped, so the server still
			// receives the parameter name.
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Connecting may take up to 10 s and each read up to 20 s; a timeout surfaces as
		// SocketTimeoutException, which is an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any final status other than 200 becomes an IOException carrying the code and the
			// method name, and the body of such a reply is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + method);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole body is gathered in memory before decoding, so a multi-byte UTF-8
			// character split across two reads still decodes correctly.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// disconnect runs both on success and on the HTTP-error path.
			conn.disconnect();
		}
	}

	/**
	 * A null password is sent as an empty string, without calling Md5Util.
	 */
	private static String md5(String password) {
		return password == null ? "" : Md5Util.md5(password);
	}

	/**
	 * Returns false when the connectivity service is missing, when there is no active network, or
	 * when that network is not yet connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The password goes out exactly as given; unlike registerUser or modifyPassword, no md5 is
	 * applied here.
	 */
	public static String login(String username, String password) throws IOException {
		return request("login", "username", username, "password", password);
	}

	/** Returns "" when the server can't be reached (its caller has no try). */
	public static String checkLogin(String username, String password) {
		try {
			return request("checkLogin", "username", username, "password", password);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String retryAccountRequest(String username, String password) throws IOException {
		return request("retryAccountRequest", "username", username, "password", password);
	}

	public static String getUserInfo(Context context, String uid, String password) throws IOException {
		return request("getUserInfo", "uid", uid, "password", password);
	}

	public static String getSecurityQuestions(Context context) throws IOException {
		return request("getSecurityQuestions");
	}

	public static String saveSecurityQuestions(String uid, String password, ArrayList<String> questions) throws IOException {
		// Allows two slots for uid and password plus two per answer. Three answers give 4 + 6 = 10
		// entries, sent as question=... three times in list order. An empty list sends only uid
		// and password.
		String[] params = new String[4 + 2 * questions.size()];
		params[0] = "uid";
		params[1] = uid;
		params[2] = "password";
		params[3] = password;
		for (int i = 0; i < questions.size(); i++) {
			params[4 + 2 * i] = "question";
			params[5 + 2 * i] = questions.get(i);
		}
		return request("saveSecurityQuestions", params);
	}

	public static String sendVerifyCode(String mobile) throws IOException {
		return request("sendVerifyCode", "mobile", mobile);
	}

	public static String bindByPhone(String uid, String password, String mobile, String verifyCode) throws IOException {
		return request("bindByPhone", "uid", uid, "password", password, "mobile", mobile, "verifyCode", verifyCode);
	}

	public static String bindByMail(String uid, String password, String mail) throws IOException {
		return request("bindByMail", "uid", uid, "password", password, "mail", mail);
	}

	public static String unbindMobile(String uid, String password, String mobile) throws IOException {
		// Only the password is hashed; uid and mobile go out as given.
		return request("unbindMobile", "uid", uid, "password", md5(password), "mobile", mobile);
	}

	public static String unbindMail(String uid, String password, String mail) throws IOException {
		return request("unbindMail", "uid", uid, "password", md5(password), "mail", mail);
	}

	public static String getVerifyCode(String mobile) throws IOException {
		return request("getVerifyCode", "mobile", mobile);
	}

	public static String registerUser(String mobile, String password, String verifyCode) throws IOException {
		return request("registerUser", "mobile", mobile, "password", md5(password), "verifyCode", verifyCode);
	}

	public static String register(String mail, String password, String verifyCode) throws IOException {
		// A null verifyCode still reaches the server, as an empty verifyCode parameter.
		return request("register", "mail", mail, "password", md5(password), "verifyCode", verifyCode);
	}

	public static String registerByPhone(Context context, String mobile, String password) throws IOException {
		return request("registerByPhone", "mobile", mobile, "password", md5(password));
	}

	public static String requestVerifyCode(String mobile) throws IOException {
		return request("requestVerifyCode", "mobile", mobile);
	}

	/**
	 * Calls the same server method as the one-argument overload; the server tells them apart only
	 * by the parameter names it receives.
	 */
	public static String requestVerifyCode(String username, String password) throws IOException {
		return request("requestVerifyCode", "username", username, "password", password);
	}

	public static String resetPassword(String mobile, String password, String verifyCode) throws IOException {
		return request("resetPassword", "mobile", mobile, "password", md5(password), "verifyCode", verifyCode);
	}

	public static String sendMailCode(String mail) throws IOException {
		return request("sendMailCode", "mail", mail);
	}

	public static String resetPasswordByMail(String mail, String password, String verifyCode) throws IOException {
		return request("resetPasswordByMail", "mail", mail, "password", md5(password), "verifyCode", verifyCode);
	}

	public static String modifyPassword(String uid, String oldPassword, String newPassword) throws IOException {
		// Both passwords are hashed, each on its own, before sending.
		return request("modifyPassword", "uid", uid, "oldPassword", md5(oldPassword), "newPassword", md5(newPassword));
	}

	public static String destroyAccount(String uid, String password) throws IOException {
		return request("destroyAccount", "uid", uid, "password", md5(password));
	}

	public static String unbindBox(String uid, String password, String sn, String verifyCode) throws IOException {
		return request("unbindBox", "uid", uid, "password", md5(password), "sn", sn, "verifyCode", verifyCode);
	}

	public static String activateBox(String username, String code, String boxId) throws IOException {
		return request("activateBox", "username", username, "code", code, "boxId", boxId);
	}

	public static String saveFeedback(String uid, String password, String content, String version) throws IOException {
		return request("saveFeedback", "uid", uid, "password", password, "content", content, "version", version);
	}

	public static String loginDevice(String uid, String password, String deviceId, String deviceName) throws IOException {
		return request("loginDevice", "uid", uid, "password", password, "deviceId", deviceId, "deviceName", deviceName);
	}

	/** Returns "" when the server can't be reached (its caller declares no IOException). */
	public static String fetchEquipmentInfo(Context context, String uid, String password) {
		try {
			// Any failure, whether a non-200 status or a timeout, ends as the empty string, the
			// same value an empty reply body would give.
			return request("fetchEquipmentInfo", "uid", uid, "password", password);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
