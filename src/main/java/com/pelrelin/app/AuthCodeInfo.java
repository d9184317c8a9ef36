/*
 * Carries the user code and verification URL that BindAccountTask parses from a successful bind
 * response and hands to CloudAccountBindHandler.
 */
package com.pelrelin.app;

public final class AuthCodeInfo {
    final CloudAccountBind activity;
    public String userCode;
    public String verificationUrl;

    public AuthCodeInfo(CloudAccountBind activity) {
        this.activity = activity;
    }
}
