/*
 * Registers an account on a worker thread and reports to RegisterPage through its handler. It
 * builds a GET URL from the URL-encoded username and the MD5 hex of the encoded password. It then
 * reads the JSON field result from the decompressed reply and dismisses the page's progress dialog
 * before posting the message.
 */
package com.pelrelin.app;

import android.os.Message;

import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.app.connection.Md5Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * <span style="font-size:24px;">注册异步线程</span>
 * 
 */
final class RegisterThread extends Thread {

	/**
	 * Gives access to the page's busy flag, progress dialog, handler and string resources.
	 */
	final RegisterPage page;
	/** 用户名 */
	private String username;
	/** 用户密码 */
	private String password;

	public RegisterThread(RegisterPage page, String username, String password) {
		super();
		this.page = page;
		this.username = username;
		this.password = password;
	}

	/** <span style="font-size:24px;">重写线程run函数</span> */
	@Override
	public final void run() {
		Message message = new Message(); // 消息传递类
		HttpClient httpClient = new DefaultHttpClient();
		// 定义一个httpget
		String loginUrl;
		try {
			loginUrl = "http://my.service.example/account/register?username="
					+ URLEncoder.encode(username, "UTF-8") + "&password=" + Md5Util.md5Hex(URLEncoder.encode(password, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		
		HttpGet request = new HttpGet(loginUrl);
		// 10000 ms bounds only connection setup; reading the reply has no timeout set here.
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
		// When page.busy is already set, no request is made and the flag is cleared instead. The
		// dialog is still dismissed and the message still sent.
		if (!page.busy) {
			try {
				HttpResponse response = httpClient.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					// HttpClient自动解压缩
					HttpEntity entityGzip = HttpRequest
							.decompressResponse(response).getEntity();
					String result = EntityUtils.toString(entityGzip);
					if (result.length() == 0) {
						message.what = 1; // 发送消息标记
						message.obj = page.getString(R.string.server_error); // 设置消息标记对应显示的提示信息
					}

					// 注册返回一个错误码 Result，为0时注册成功
					int errorCode = JsonParser.getJsonIntOrMinusOne(result,
							"result");
					// Any result other than 0, for example -1 or 3, maps to what 2. Only exactly 0
					// gives what 0.
					if (errorCode != 0) {
						message.what = 2; // 发送消息标记
					} else {
						message.what = 0;
					}
				} else {
					// A non-200 status, such as 500, gives what 1 with the server error text for
					// the page to display.
					message.what = 1; // 发送消息标记
					message.obj = page.getString(R.string.server_error); // 设置消息标记对应显示的提示信息
					
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is reported like a server error, not a network
				// one.
				message.what = 1; // 发送消息标记
				message.obj = page.getString(R.string.server_error); // 设置消息标记对应显示的提示信息

			}catch (IOException e) {
				// 无法连接到公有云服务器，网络不可用 .
				message.what = 1; // 发送消息标记
				message.obj = page.getString(R.string.alt_network_unavailable); // 设置消息标记对应显示的提示信息
			}
		} else {
			page.busy = false;
		}
		// Reached after both the request branch and the busy branch, so the dialog closes before
		// the handler receives the outcome.
		page.progressDialog.dismiss();
		page.handler.sendMessage(message); // 向handler发送刚运行过的消息处理事件
	}
}
