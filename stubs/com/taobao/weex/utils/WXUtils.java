// Stands in for the Weex SDK.
package com.taobao.weex.utils;

public class WXUtils {
    public static String getString(Object value, String df) {
        return value == null ? df : value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean df) {
        String s = String.valueOf(value);
        return "true".equals(s) ? Boolean.TRUE : "false".equals(s) ? Boolean.FALSE : df;
    }
}
