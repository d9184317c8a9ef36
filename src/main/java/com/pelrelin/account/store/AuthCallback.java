package com.pelrelin.account.store;

/**
 * 认证回调
 * 
 */
public interface AuthCallback {
}
