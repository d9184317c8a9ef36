/*
 * Starts a local HttpServer per test that accepts only one token and records every query, then
 * points HttpRequest.baseUrl at it. The token tests count requests to prove exactly one retry. The
 * relay test instead writes a large file into the stub server's folder and checks that the file
 * downloads whole. @After restores baseUrl, clears the login session and stops the server, since
 * all of them are shared with later tests.
 */
package com.pelrelin.app.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.account.AccountTests;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.app.AppHost;
import com.pelrelin.common.LoginHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** The transport rules the box jobs rest on: the 1028/1029 token retry and the 512 KiB range download loop. */
@RunWith(RobolectricTestRunner.class)
public class TransportRulesTest {

	private static final String BOX = "PLRB000000000001";
	/**
	 * JUnit builds a new instance for every test, so this captures the base URL as it was before
	 * each test changed it.
	 */
	private final String savedBaseUrl = HttpRequest.baseUrl;
	private HttpServer box;
	/**
	 * The server's handler thread appends while the test thread reads, so the list must be safe
	 * for concurrent use.
	 */
	private final List<String> queries = new CopyOnWriteArrayList<String>();

	@After
	public void restore() {
		HttpRequest.baseUrl = savedBaseUrl;
		LoginHelper.clearSession();
		if (box != null) {
			box.stop(0);
		}
	}

	/** A box that takes only the given token and answers 1028 (or 1029) to any other. */
	private Context boxTaking(final String token, final int refusal) throws Exception {
		AppHost.online();
		PenetrateManager.getInstance().reset(); // no direct path to the box from a former test: requests go to baseUrl
		// Port 0 lets the system pick a free port; the port is read back when baseUrl is built.
		box = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		box.createContext("/", x -> {
			String query = x.getRequestURI().getRawQuery();
			queries.add(query);
			// The trailing "&" makes the match exact; for example, token "new" accepts
			// "token_id=new&..." but not "token_id=newer&...".
			String reply = query.contains("token_id=" + token + "&") ? "{\"result\":0,\"version\":\"2.3.1\"}"
					: "{\"result\":1,\"errCode\":" + refusal + ",\"errMsg\":\"token invalid\"}";
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		box.start();
		HttpRequest.baseUrl = "http://127.0.0.1:" + box.getAddress().getPort() + "/";
		return AppHost.app();
	}

	@Test
	public void refusedTokenIsReadAgainAndTheRequestRepeatedOnce() throws Exception {
		Context context = boxTaking("new", 1028);
		AccountManager manager = AccountManager.get(context);
		Account account = new Account("13900000000", "com.pelrelin.android.account");
		manager.addAccountExplicitly(account, "old", null);
		// The session reads the password "old" here. Changing it afterwards means the first
		// request still sends the old token, and only a fresh read finds "new".
		new LoginHelper(context).refreshSession();
		manager.setPassword(account, "new");

		assertEquals("2.3.1", new JSONObject(HttpRequest.getSystemVersion(context)).getString("version"));
		assertEquals(2, queries.size());
		assertEquals(true, queries.get(0).contains("token_id=old&"));
		assertEquals(true, queries.get(1).contains("token_id=new&"));
	}

	@Test
	public void aTokenRefusedTwiceGivesTheErrorWithoutAThirdTry() throws Exception {
		// "none" is never sent, so both tries get 1029. The ApiException carries that code, and
		// the query count of 2 shows there was no third try.
		Context context = boxTaking("none", 1029);
		AccountManager.get(context).addAccountExplicitly(new Account("13900000000", "com.pelrelin.android.account"), "old", null);
		new LoginHelper(context).refreshSession();
		try {
			HttpRequest.getSystemVersion(context);
			fail("no error");
		} catch (ApiException e) {
			assertEquals(1029, e.getErrorCode());
		}
		assertEquals(2, queries.size());
	}

	@Test
	public void relayDownloadIsStitchedFromRangeWindows() throws Exception {
		AppHost.signedInWithBox();
		Context context = AppHost.app();
		// 1300000 bytes span two full 524288-byte windows (1048576 bytes) plus a last one of
		// 251424. The fixed seed 4 makes the content the same every run.
		byte[] data = new byte[1300000]; // three 512 KiB windows
		new Random(4).nextBytes(data);
		File source = new File(StubServer.WORK, "box/disk1/big.bin");
		Files.write(source.toPath(), data);
		File local = new File(context.getCacheDir(), "big.bin");

		HttpRequest.downloadFile(context, "/disk1/big.bin", local.getPath(), "", data.length);

		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		List<Intent> sent = shadowOf(AppHost.app()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("review_action", last.getAction());
		// The last broadcast reports the total size downloaded, which must equal the file's whole
		// length.
		assertEquals(data.length, last.getLongExtra("review_down_size", 0));
		source.delete();
	}
}
