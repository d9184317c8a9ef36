/*
 * Checks how ResponseErrorParser reads a reply: errCode is used only when errMsg is also present,
 * otherwise result is used, and text that is not JSON gives 0. It also checks that getErrorResId
 * sends codes below 1001 to ServerErrorMapper and the rest to RemoteErrorMapper, with -1 for null.
 */
package com.pelrelin.app.connection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyEnvelopeTest {

	@Test
	public void errorCodeComesFromErrCodeOnlyWithErrMsg() {
		assertEquals(0, ResponseErrorParser.getErrorCode("{\"result\":0,\"data\":[]}"));
		assertEquals(1005, ResponseErrorParser.getErrorCode("{\"result\":1,\"errCode\":1005,\"errMsg\":\"x\"}"));
		// errCode 1005 is ignored here because errMsg is absent, so the code is result's value, 1.
		assertEquals(1, ResponseErrorParser.getErrorCode("{\"result\":1,\"errCode\":1005}"));
		assertEquals(0, ResponseErrorParser.getErrorCode("not json"));
	}

	@Test
	public void codesBelow1001AreAccountTextsAndTheRestBoxTexts() {
		assertEquals(ServerErrorMapper.getServerErrorMessageId(3),
				ResponseErrorParser.getErrorResId("{\"result\":3}"));
		assertEquals(RemoteErrorMapper.getErrorMessageId(1003),
				ResponseErrorParser.getErrorResId("{\"result\":1,\"errCode\":1003,\"errMsg\":\"x\"}"));
		assertEquals(-1, ResponseErrorParser.getErrorResId(null));
	}
}
