/*
 * Forwards each OkHttp request down the chain first, then, when debug logging is enabled in the
 * injected properties, copies the request body into a buffer and logs it with the URL and method,
 * plus whether the response succeeded.
 */
package com.leo.common.service.http.interceptor;

import com.leo.common.service.http.properties.HttpProperties;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * 描述: OkHttp3 日志拦截器配置
 */
@Configuration
public class DebugLogInterceptor implements Interceptor {
    private static final Logger log = LoggerFactory.getLogger(DebugLogInterceptor.class);

    /**
     * Read on every call for both the debug switch and the label put at the start of each log
     * line.
     */
    @Autowired
    private HttpProperties httpProperties;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        //发送请求
        Response response = chain.proceed(request);
        //打印日志
        if (httpProperties.isDebugLogEnables()) {
            //将请求对象转换为字符串
            RequestBody requestBody = request.body();
            Buffer buffer = new Buffer();
            // A bodiless request such as a GET leaves the buffer empty, so an empty string is
            // logged as its data.
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            }
            // The body is always decoded as UTF-8, whatever content type it declares.
            Charset charset = Charset.forName("utf-8");
            String requestContent = buffer.readString(charset);
            log.info("{}, 请求url:{}, 请求方法:{},请求数据:{}", httpProperties.getLogName(),
                    request.url(), request.method(), requestContent);
            // Only the success flag is logged, which is true for status codes 200 to 299.
            log.info("{}, 请求结果:{}", httpProperties.getLogName(), response.isSuccessful());
        }
        return response;
    }
}
