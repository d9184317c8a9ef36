/*
 * Mutable holder for a signed-in user's account data: token, contact details, nickname, session
 * id, expiry and last-login times, avatar, and flags for login state, auto-login and user type.
 * Callers fill it through setters or the public fields and read it back; nothing here validates or
 * derives a value. The same object also carries a picture-library group row's label, year, month
 * and icon, which share no storage with the account fields.
 */
package com.pelrelin.app.base;

public final class AccountInfo {

	public String userName;
	public String avatarUrl;
	private String token;
	private String mobile;
	private String email;
	private String nickname;
	private String sessionId;
	private long expireTime;
	private String avatarPath;
	private long lastLoginTime;
	private boolean loggedIn;
	public boolean autoLogin;
	public int userType;

	/**
	 * False, false and 0 are the Java defaults too, so a new instance reads as signed out even
	 * without these lines.
	 */
	public AccountInfo() {
		this.loggedIn = false;
		this.autoLogin = false;
		this.userType = 0;
	}

	public final String getToken() {
		return token;
	}

	public final void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final String getMobile() {
		return mobile;
	}

	public final void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final long getExpireTime() {
		return expireTime;
	}

	public final void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final String getAvatarPath() {
		return avatarPath;
	}

	public final long getLastLoginTime() {
		return lastLoginTime;
	}

	// A picture library group row (GetLibraryGroup) is kept here too.
	private String label;
	/**
	 * Year and month are kept as strings exactly as set, not as numbers.
	 */
	private String year;
	private String month;
	private String icon;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getYear() {
		return year;
	}

	public final void setYear(String year) {
		this.year = year;
	}

	public final String getMonth() {
		return month;
	}

	public final void setMonth(String month) {
		this.month = month;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}
}
