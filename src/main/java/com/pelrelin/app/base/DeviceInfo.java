/*
 * Holds a device's name, serial number, screen size, dpi, OS version and brand, all filled through
 * setters. The share-link setters reuse two of those fields, so filling both kinds of data on one
 * instance makes the later writes overwrite the earlier ones.
 */
package com.pelrelin.app.base;

public final class DeviceInfo {

	private String deviceName;
	private String serialNumber;
	private int screenWidth;
	private int screenHeight;
	private int dpi;
	private String osVersion;
	private String brand;

	public final String getDeviceName() {
		return deviceName;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	public final void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public final int getDpi() {
		return dpi;
	}

	public final void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public final void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public final String getSerialNumber() {
		return serialNumber;
	}

	public final void setDpi(int dpi) {
		this.dpi = dpi;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	// A share link (CreateShare) is kept here too: the link is the device name and the file name
	// the serial number.
	private String id;
	private String location;
	/**
	 * isDir, isValid and allowPublicAccess are stored as ints exactly as given, with no range
	 * checked.
	 */
	private int isDir;
	private int isValid;
	private int allowPublicAccess;

	/**
	 * This writes the same field as setDeviceName, so whichever of the two runs last is what
	 * getDeviceName returns.
	 */
	public final void setUrl(String url) {
		this.deviceName = url;
	}

	/**
	 * Likewise this shares storage with setSerialNumber, and getSerialNumber returns the file name
	 * after this call.
	 */
	public final void setName(String name) {
		this.serialNumber = name;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final void setIsDir(int isDir) {
		this.isDir = isDir;
	}

	public final void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public final void setAllowPublicAccess(int allowPublicAccess) {
		this.allowPublicAccess = allowPublicAccess;
	}
}
