/*
 * Holds update details as public fields, with a toString that prints all three for logging.
 */
package com.cyvilor.weex.bean;

public class UpdateInfoBean {

    public String version;//版本号
    public String hotupdate_status;//是否强制更新
    public String url;//更新地址

    @Override
    public String toString() {
        return "UpdateInfoBean{" +
                "version='" + version + '\'' +
                ", hotupdate_status='" + hotupdate_status + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
