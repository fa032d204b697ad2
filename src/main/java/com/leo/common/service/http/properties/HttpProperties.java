package com.leo.common.service.http.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * HTTP 请求配置
 *
 */
@Configuration
@ConfigurationProperties(prefix = "http-service")
@Data
public class HttpProperties {
    /**
     * 是否开启调试日志
     */
    private boolean debugLogEnables = false;
    /**
     * 日志服务名
     */
    private String logName = "[Http工具服务]";
    /**
     * 连接超时时间 单位秒
     */
    private Integer connectTimeout = 3;
    /**
     * 读超时时间 单位秒
     */
    private Integer readTimeout = 4;
    /**
     * 写超时时间 单位秒
     */
    private Integer writeTimeout = 2;
    /**
     * 最大空闲连接数 单位个
     */
    private Integer maxIdleConnections = 10;
    /**
     * 保持连接 单位秒
     */
    private Integer keepAliveDuration = 5 * 60;
}
