/*
 * Holds the details sent for authentication and lets them cross Android component or process
 * boundaries as a Parcelable. The public constructor fills eight fields from its arguments and
 * sets from to a fixed string, so only a parcel can carry any other from value. writeToParcel and
 * the parcel constructor must stay in step: nine values in the same order, with api_version the
 * only int, in sixth place.
 */
package com.cyvilor.weex.socket.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthInfo implements Parcelable {
    private String uid;

    private String token;

    private String pjname;

    private String suid;

    private String version;

    private int api_version;

    private String imei;

    private String device_token;

    private String from;

    public AuthInfo(String uid, String token, String pjname, String suid, String version, int api_version, String imei, String device_token) {
        this.uid = uid;
        this.token = token;
        this.pjname = pjname;
        this.suid = suid;
        this.version = version;
        this.api_version = api_version;
        this.imei = imei;
        this.device_token = device_token;
        this.from = "shilian";
    }

    protected AuthInfo(Parcel in) {
        uid = in.readString();
        token = in.readString();
        pjname = in.readString();
        suid = in.readString();
        version = in.readString();
        // Read as an int in the sixth slot; moving it on one side only would shift every later
        // string.
        api_version = in.readInt();
        imei = in.readString();
        device_token = in.readString();
        from = in.readString();
    }

    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel in) {
            return new AuthInfo(in);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(pjname);
        dest.writeString(suid);
        dest.writeString(version);
        dest.writeInt(api_version);
        dest.writeString(imei);
        dest.writeString(device_token);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields holds a file descriptor.
        return 0;
    }
}
