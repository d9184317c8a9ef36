/*
 * A plain holder with public fields, which DataStore fills from the preferences and writes back to
 * them.
 */
package share.system;

/**
 * Camera upload settings of one user: whether it is on, and the mode (0 Wi-Fi only, 1 Wi-Fi or
 * mobile network).
 */
public final class ShareSystemInfo {
	public String user;
	public boolean cameraUpload;
	public int uploadMode;

	public ShareSystemInfo(String user) {
		this.user = user;
	}
}
