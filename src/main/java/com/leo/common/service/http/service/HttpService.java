package com.leo.common.service.http.service;

import java.util.Map;

/**
 * Http请求服务类
 *
 */
public interface HttpService {
    // ==================== GET 请求 ====================

    /**
     * GET 请求，返回 String
     */
    String get(String url);

    /**
     * GET 请求，返回 byte[]
     */
    byte[] getBytes(String url);

    // ==================== POST JSON 请求 ====================

    /**
     * POST 请求，JSON 体，返回 String
     */
    String postJson(String url, String jsonBody);

    /**
     * POST 请求，JSON 体 + 自定义 Header，返回 String
     */
    String postJson(String url, Map<String, String> headers, String jsonBody);

    /**
     * POST 请求，JSON 体，返回 byte[]
     * contentType=null 表示不校验响应 Content-Type
     */
    byte[] postJsonBytes(String url, String jsonBody, String contentType);

    // ==================== POST Form 请求 ====================

    /**
     * POST 表单请求，返回 String
     */
    String postForm(String url, Map<String, String> params);

    /**
     * POST 表单请求 + 自定义 Header，返回 String
     */
    String postForm(String url, Map<String, String> headers, Map<String, String> params);
}
