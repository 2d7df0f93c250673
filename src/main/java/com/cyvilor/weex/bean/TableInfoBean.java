/*
 * Carries one table board's id, shop name, board number and url, and can be passed through an
 * Android Parcel. The module that prints parses these four values from JSON and queues one bean
 * per entry.
 */
package com.cyvilor.weex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TableInfoBean implements Parcelable {
    public String board_sn_id;
    public String shop_name;
    public String board_num;
    public String url;

    public TableInfoBean(String board_sn_id, String shop_name, String board_num, String url) {
        this.board_sn_id = board_sn_id;
        this.shop_name = shop_name;
        this.board_num = board_num;
        this.url = url;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the bean holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below. Reordering
        // either side alone would put values into the wrong fields.
        dest.writeString(this.board_sn_id);
        dest.writeString(this.shop_name);
        dest.writeString(this.board_num);
        dest.writeString(this.url);
    }

    protected TableInfoBean(Parcel in) {
        this.board_sn_id = in.readString();
        this.shop_name = in.readString();
        this.board_num = in.readString();
        this.url = in.readString();
    }

    /**
     * Android uses this factory to rebuild beans, and arrays of them, from a Parcel.
     */
    public static final Creator<TableInfoBean> CREATOR = new Creator<TableInfoBean>() {
        @Override
        public TableInfoBean createFromParcel(Parcel source) {
            return new TableInfoBean(source);
        }

        @Override
        public TableInfoBean[] newArray(int size) {
            return new TableInfoBean[size];
        }
    };


}
