// Stands in for the Weex SDK.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL
}
