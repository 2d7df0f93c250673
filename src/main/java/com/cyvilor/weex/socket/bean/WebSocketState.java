/*
 * Names the connection and authentication stages a socket client reports.
 */
package com.cyvilor.weex.socket.bean;

public enum  WebSocketState {
    AUTH_SUCCESS, CONNECT_SUCCESS, CONNECT_FAIL,CONNECTING;
}
