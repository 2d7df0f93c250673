/*
 * Lists the socket actions as constants, each pairing a numeric type and an action string with the
 * class a reply is read into and whether the action expects a reply.
 */
package com.cyvilor.weex.socket.bean;

public enum Action {

    AUTH(0, "auth", MessageBean.class,true),
    HEARTBEAT(1, "heartbeat", MessageBean.class,true),
    SYNC(2, "sync", MessageBean.class, true),
    MESSAGE(3, "message", MessageBean.class,false),
    /**
     * Shares the action string "message" with MESSAGE, so only type (5 against 3) tells the two
     * apart.
     */
    PRINT(5, "message", MessageBean.class,false),
    PING(4,"ping",MessageBean.class,false),;
    private int type;
    private String action;
    private Class responseClazz;
    private boolean needResponse;

    Action(int type, String action, Class responseClazz,boolean needResponse) {
        this.type = type;
        this.action = action;
        this.responseClazz = responseClazz;
        this.needResponse = needResponse;
    }

    public int getType() {
        return type;
    }

    /**
     * Enum constants are single shared instances, so this setter and the others change the value
     * for every user of the constant in the process.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Class getResponseClazz() {
        return responseClazz;
    }

    public void setResponseClazz(Class responseClazz) {
        this.responseClazz = responseClazz;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }
}
