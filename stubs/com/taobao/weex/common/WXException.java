// Stands in for the Weex SDK.
package com.taobao.weex.common;

public class WXException extends Exception {
}
