/*
 * Wraps a single order id so it can be passed between Android components as a Parcelable; the id
 * is written as one string and read back by the parcel constructor, and a null id passes through
 * as null.
 */
package com.cyvilor.weex.socket.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderData implements Parcelable {

    private String order_id;

    public OrderData(String order_id) {
        this.order_id = order_id;
    }

    protected OrderData(Parcel in) {
        order_id = in.readString();
    }

    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel in) {
            return new OrderData(in);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
    }
}
