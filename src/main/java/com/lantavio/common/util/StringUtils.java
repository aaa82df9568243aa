/*
 * hasText treats null, empty and whitespace-only strings alike as having no text.
 */
package com.lantavio.common.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean hasText(String str) {
        return str != null && str.trim().length() > 0;
    }
}
