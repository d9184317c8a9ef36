package com.pelrelin.app.connection;

import java.util.Map;

/**
 * 服务器请求参数
 */
public final class ServerRequest {
    // API 地址
    String baseUrl;
    // API 路径
    String path;
    String sessionKey;
    // API 请求参数
    Map params;
    // API 扩展参数
    Map extras;
    // API 提交网页内容
    String body;
    // API 提交网页方式
    String method;
    // API 提交网页头
    Map headers;
    // 是否加密提交
    boolean encrypted;

    /**
     * 构造请求源
     *
     * @param baseUrl    请求地址
     * @param path       请求Path
     * @param sessionKey 请求安全码
     * @param params     未使用
     * @param extras     未使用
     */
    public ServerRequest(String baseUrl, String path, String sessionKey, Map params, String extras) {
        // The params and extras arguments are ignored. params, method, headers and encrypted keep
        // their default values.
        this.baseUrl = baseUrl;
        this.path = path;
        this.sessionKey = sessionKey;
        this.extras = null;
        this.body = null;
    }

    public final String getFullUrl() {
        // Plain concatenation with no separator, so baseUrl must end with a slash or path must
        // begin with one. A null part appears as "null".
        return new StringBuilder(String.valueOf(baseUrl)).append(path).toString();
    }

}
