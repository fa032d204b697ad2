/*
 * Sends synchronous HTTP GET and POST requests through one shared OkHttp client and returns
 * response bodies as text or bytes. The client is assigned only in init, which runs after Spring
 * injects the properties and the debug interceptor, so every request method depends on init having
 * run first. The String-returning methods go through doRequest, which returns null for a non-2xx
 * or bodiless response and lets IOException escape; callers wrap that in a RuntimeException. The
 * byte-returning methods execute the call themselves, log any exception and return null instead of
 * throwing.
 */
package com.leo.common.service.http.service.impl;

import com.google.gson.Gson;
import com.leo.common.service.http.interceptor.DebugLogInterceptor;
import com.leo.common.service.http.properties.HttpProperties;
import com.leo.common.service.http.service.HttpService;
import com.leo.common.util.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * 描述: OkHttpService
 */
@Configuration
public class OkHttpServiceImpl implements HttpService {
    private static final Logger log = LoggerFactory.getLogger(OkHttpServiceImpl.class);

    /**
     * Shared media type for every JSON body; it also supplies the request's Content-Type header.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Built once in init and reused by all requests, so connections are pooled across calls.
     */
    private OkHttpClient client;

    @Autowired
    private DebugLogInterceptor debugLogInterceptor;
    @Autowired
    private HttpProperties httpProperties;

    /**
     * OkHttp3配置
     */
    @PostConstruct
    public void init() {
        // The pool keeps at most maxIdleConnections idle connections, each for keepAliveDuration
        // seconds; with the defaults that is 10 connections for 300 seconds.
        ConnectionPool connectionPool = new ConnectionPool(httpProperties.getMaxIdleConnections(),
                httpProperties.getKeepAliveDuration(), TimeUnit.SECONDS);
        // All timeouts are read as seconds, so the default readTimeout of 4 means a 4-second
        // limit.
        client = new OkHttpClient.Builder()
                // 设置连接池
                .connectionPool(connectionPool)
                // 设置连接超时时间
                .connectTimeout(httpProperties.getConnectTimeout(), TimeUnit.SECONDS)
                // 设置读取超时时间
                .readTimeout(httpProperties.getReadTimeout(), TimeUnit.SECONDS)
                // 设置写的超时时间
                .writeTimeout(httpProperties.getWriteTimeout(), TimeUnit.SECONDS)
                // 添加拦截器
                .addInterceptor(debugLogInterceptor)
                .build();
        log.info("{},初始化成功,connectTimeout:{} 秒,readTimeout:{} 秒,writeTimeout:{} 秒,maxIdleConnections:{}," +
                        "keepAliveDuration:{} 秒",
                httpProperties.getLogName(),
                httpProperties.getConnectTimeout(),
                httpProperties.getReadTimeout(),
                httpProperties.getWriteTimeout(),
                httpProperties.getMaxIdleConnections(),
                httpProperties.getKeepAliveDuration());
    }

    /**
     * Returns null rather than an empty Headers for a null or empty map, so callers can skip
     * builder.headers entirely.
     */
    public static Headers createHeader(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        return Headers.of(headers);
    }

    @Override
    public String get(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            // A non-2xx status yields null here, not an exception, so callers of get must handle a
            // null result.
            String result = doRequest(request);
            LogUtil.info(log, httpProperties.isDebugLogEnables(), "{}, url:{},get响应数据:{}", httpProperties.getLogName(), url, result);
            return result;
        } catch (IOException io) {
            // Only IOException from the call is wrapped; the message carries no URL, only the
            // cause.
            throw new RuntimeException("[HttpUtil]获取地址字符串异常", io);
        }
    }

    @Override
    public byte[] getBytes(String url) {
        // Stays null on a non-2xx status, a missing body or any exception, so null is the single
        // failure signal.
        byte[] result = null;
        Response response = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            //创建可执行的call对象，发送同步的请求得到响应
            response = client.newCall(request).execute();
            // bytes() reads the whole body into memory before the finally block closes the
            // response.
            if (response.isSuccessful() && response.body() != null) {
                result = response.body().bytes();
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            log.warn("{},请求异常,url={},异常={}", httpProperties.getLogName(), url, e.getMessage());
        } finally {
            // 释放连接
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ignore) {
                }
            }
        }

        return result;
    }

    @Override
    public String postJson(String url, String jsonBody) {
        // Passing null headers leads createHeader to return null, so no custom headers are set.
        return postJson(url, null, jsonBody);
    }

    @Override
    public String postJson(String url, Map<String, String> headers, String jsonBody) {
        // An empty string is accepted for either argument; only null is rejected.
        if (url == null || jsonBody == null) {
            throw new RuntimeException("[HttpUtil]JsonBody请求错误,地址或请求内容不允许为空");
        }
        try {
            Headers httpHeaders = createHeader(headers);
            // 请求构造
            Request.Builder requestBuilder = new Request.Builder().url(url);
            // 设置请求头
            if (httpHeaders != null) {
                // headers() replaces every header already on the builder with this set.
                requestBuilder.headers(httpHeaders).url(url);
            }
            Request request = requestBuilder
                    .post(RequestBody.Companion.create(jsonBody, JSON))
                    .build();

            String result = doRequest(request);
            LogUtil.info(log, httpProperties.isDebugLogEnables(), "{}, url:{},postJson响应数据:{}", httpProperties.getLogName(), url, result);
            return result;
        } catch (IOException io) {
            // Headers are serialized with Gson just for the log line; a null map becomes the JSON
            // text null.
            log.warn("{}, postJson请求错误异常,url={},headers={},jsonBody={}", httpProperties.getLogName(), url, new Gson().toJson(headers), jsonBody);
            throw new RuntimeException("[HttpUtil]postJson请求错误异常,url=" + url, io);
        }
    }

    @Override
    public byte[] postJsonBytes(String url, String jsonBody, String contentType) {
        if (url == null || jsonBody == null) {
            throw new RuntimeException("[HttpUtil]JsonBody请求错误,地址或请求内容不允许为空");
        }
        byte[] result = null;
        Response response = null;
        try {
            // 请求构造
            Request.Builder requestBuilder = new Request.Builder().url(url);
            requestBuilder.post(RequestBody.Companion.create(jsonBody, JSON));

            response = client.newCall(requestBuilder.build()).execute();

            // The check is an exact string comparison, so an expected value of application/json
            // does not match a response header of application/json; charset=utf-8. It runs before
            // the status check, so a mismatched error response is also rejected here.
            if (StringUtils.isNotEmpty(contentType) && !StringUtils.equals(contentType, response.header("Content-Type"))) {
                log.warn("[HttpUtil]响应数据非法,预期contentType={},实际响应contentType={}, 响应结果={}", contentType, response.header("Content-Type"),
                        (response.body() != null ? response.body().string() : "响应空"));
                // result is still null at this point, so a mismatch returns null.
                return result;
            }
            if (response.isSuccessful() && response.body() != null) {
                result = response.body().bytes();
            }
        } catch (Exception e) {
            // Unlike the other methods, the URL is not included in this log line.
            log.warn("[HttpUtil]请求异常,异常={}", e.getMessage());
        } finally {
            // 释放连接
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ignore) {

                }
            }
        }

        return result;
    }

    @Override
    public String postForm(String url, Map<String, String> params) {
        return postForm(url, null, params);
    }

    @Override
    public String postForm(String url, Map<String, String> headers, Map<String, String> mapParams) {
        // Only the URL is checked; null or empty params still send a POST with an empty form body.
        if (url == null) {
            throw new RuntimeException("[HttpUtil]post url cant be null");
        }
        try {
            // 请求构造
            Request.Builder requestBuilder = new Request.Builder();
            // 设置请求地址
            requestBuilder.url(url);
            // 设置请求头
            Headers httpHeaders = createHeader(headers);
            if (httpHeaders != null) {
                requestBuilder.headers(httpHeaders);
            }
            // 表单body
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            if (mapParams != null && !mapParams.isEmpty()) {
                // Each entry becomes one form field, in the map's iteration order.
                mapParams.forEach(formBodyBuilder::add);
            }
            requestBuilder.post(formBodyBuilder.build());

            return doRequest(requestBuilder.build());
        } catch (IOException e) {
            throw new RuntimeException("[HttpUtil]表单请求异常,地址=" + url, e);
        }
    }

    /**
     * Shared by get, postJson and postForm; try-with-resources closes the response and returns its
     * connection to the pool even when reading the body throws.
     */
    private String doRequest(Request request) throws IOException {
        String result = null;
        // A null request returns null without touching the client.
        if (request != null) {
            //创建可执行的call对象，发送同步的请求得到响应
            try (Response response = client.newCall(request).execute()) {
                // string() decodes the body with the charset from its Content-Type.
                if (response.isSuccessful() && response.body() != null) {
                    result = response.body().string();
                }
            }
        }
        return result;
    }
}
