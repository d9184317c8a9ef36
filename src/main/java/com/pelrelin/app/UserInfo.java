package com.pelrelin.app;

public final class UserInfo {
	public String account;
	// 帐号
	public String name;
	// 名称
	public String region;
	// 区域
	public String host;
	// 主机
	public String token;
	// token
	public long lastUpdate;
	// 最后更新时间
	public boolean enabled;
}
