/*
 * Worker runnable that calls FeedBackIdea.submitFeedback off the main thread, then posts the
 * returned result code back to the UI thread in a SaveResultRunnable.
 */
package com.pelrelin.app;

final class FeedBackSubmitTask implements Runnable {
	final FeedBackSubmitListener feedBackSubmitListener;
	private final String feedbackText;
	FeedBackSubmitTask(final FeedBackSubmitListener listener, final String text) {
		this.feedBackSubmitListener = listener;
		this.feedbackText = text;
	}

	@Override
	public final void run() {
		int nResult = feedBackSubmitListener.feedBackIdea.submitFeedback(this.feedBackSubmitListener.feedBackIdea.getApplicationContext(), this.feedbackText);
		this.feedBackSubmitListener.feedBackIdea.runOnUiThread(new SaveResultRunnable(this, nResult));
	}
}
