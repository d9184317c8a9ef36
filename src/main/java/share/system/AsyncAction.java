/*
 * UI changes belong in rePaint, since onAction runs off the UI thread.
 */
package share.system;

/**
 * Work that ActionTask runs: onAction off the UI thread, then rePaint on the UI thread.
 */
public interface AsyncAction {
	void onAction();

	void rePaint();
}
