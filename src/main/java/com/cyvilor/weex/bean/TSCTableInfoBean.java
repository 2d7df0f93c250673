/*
 * Plain holder for the text fields of a printed ticket, with getters and setters for each one. It
 * has no behaviour of its own.
 */
package com.cyvilor.weex.bean;

public class TSCTableInfoBean {
    /**
     * Every field starts as an empty string, so a bean built with the no-argument constructor
     * never returns null from its getters.
     */
    private String bp_title = "";
    private String bp_order_id = "";
    private String bp_date = "";
    private String bp_shop_name = "";
    private String bp_time = "";
    private String bp_qrcode = "";
    private String title = "";
    private String desc = "";

    public TSCTableInfoBean() {
    }

    /**
     * Stores each argument as given, with no checks. A null passed here replaces the empty-string
     * default, so getters can then return null.
     */
    public TSCTableInfoBean(String bp_title, String bp_order_id, String bp_date, String bp_shop_name, String bp_time, String bp_qrcode, String title, String desc) {
        this.bp_title = bp_title;
        this.bp_order_id = bp_order_id;
        this.bp_date = bp_date;
        this.bp_shop_name = bp_shop_name;
        this.bp_time = bp_time;
        this.bp_qrcode = bp_qrcode;
        this.title = title;
        this.desc = desc;
    }

    public String getBp_title() {
        return bp_title;
    }

    public void setBp_title(String bp_title) {
        this.bp_title = bp_title;
    }

    public String getBp_order_id() {
        return bp_order_id;
    }

    public void setBp_order_id(String bp_order_id) {
        this.bp_order_id = bp_order_id;
    }

    public String getBp_date() {
        return bp_date;
    }

    public void setBp_date(String bp_date) {
        this.bp_date = bp_date;
    }

    public String getBp_shop_name() {
        return bp_shop_name;
    }

    public void setBp_shop_name(String bp_shop_name) {
        this.bp_shop_name = bp_shop_name;
    }

    public String getBp_time() {
        return bp_time;
    }

    public void setBp_time(String bp_time) {
        this.bp_time = bp_time;
    }

    public String getBp_qrcode() {
        return bp_qrcode;
    }

    public void setBp_qrcode(String bp_qrcode) {
        this.bp_qrcode = bp_qrcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
