// Stands in for the Weex SDK.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
