package com.leo.common.util;

import org.slf4j.Logger;

/**
 * 日志工具：按开关打印日志
 */
public class LogUtil {

    /**
     * enabled 为 true 时以 info 级别打印日志
     */
    public static void info(Logger log, boolean enabled, String format, Object... args) {
        if (enabled) {
            log.info(format, args);
        }
    }
}
