package com.pelrelin.app.connection;

public final class ApiException extends Exception {
	/**
	 * Kept separately so getMessage returns exactly the constructor argument.
	 */
	private String message="";
	private int errorCode;

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified detail message.
     *
     * @param message
     *            the detail message for this exception.
     */
	public ApiException(String message) {
		super(message);
		this.message = message;
	}
    public ApiException(String message,int errorCode) {
        super(message);
        this.message = message;
        this.errorCode=errorCode;
    }

	/**
	 * 0 when the single-argument constructor was used.
	 */
	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public final String getMessage() {
		return message;
	}
}
