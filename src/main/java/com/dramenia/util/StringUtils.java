/*
 * True for null or zero-length strings; whitespace-only strings are not empty.
 */
package com.dramenia.util;

public final class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
