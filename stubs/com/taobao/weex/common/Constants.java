// Stands in for the Weex SDK.
package com.taobao.weex.common;

public class Constants {
    public interface Name {
        String URL = "url";
        String TITLE = "title";
        String TYPE = "type";
        String CAN_GO_BACK = "canGoBack";
        String CAN_GO_FORWARD = "canGoForward";
    }

    public interface Event {
        String RECEIVED_TITLE = "receivedtitle";
        String PAGE_START = "pagestart";
        String PAGE_FINISH = "pagefinish";
        String ERROR = "error";
    }
}
