/*
 * Carries only a message. As a RuntimeException it passes through methods that declare no throws,
 * such as LoginHelper.refreshSession.
 */
package com.pelrelin.common;

/**
 * The session with the box or the account server failed. Unchecked: it is caught next to the
 * request errors, though no request method declares it.
 */
public class ServerException extends RuntimeException {
	public ServerException(String message) {
		super(message);
	}
}
