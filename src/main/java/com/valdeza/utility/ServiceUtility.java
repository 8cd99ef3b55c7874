package com.valdeza.utility;

public class ServiceUtility {
    /** Null becomes "", so callers can compare without a null check. */
    public static Object chkNull(Object pData) {
        return pData == null ? "" : pData;
    }

    /** One "key=value&" pair of a form body. */
    public static String addToPostParams(String paramKey, String paramValue) {
        // Encodes nothing; every pair, even the last, ends in &.
        return paramKey + "=" + paramValue + "&";
    }
}
