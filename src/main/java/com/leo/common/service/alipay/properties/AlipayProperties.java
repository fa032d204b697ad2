package com.leo.common.service.alipay.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 支付宝配置属性
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "alipay-service")
public class AlipayProperties {

    /**
     * 是否开启debug日志
     */
    private boolean debugLogEnable = true;

    /**
     * 支付宝日志名
     */
    private String logName = "[支付宝服务]";

    /**
     * 是否真实发放优惠券
     */
    private boolean realSendCouponEnables = true;

}
