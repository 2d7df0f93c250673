/*
 * Describes an outgoing socket request made of a numeric type, an action name, a sequence id, a
 * generic body, a reqCount and whether a reply is expected. A Request is made either through the
 * full constructor or through the nested Builder, whose build copies its six fields into a new
 * Request. Both classes are Parcelable but write different subsets: Request writes type, action,
 * seqId and needResponse, Builder also writes reqCount, and neither writes body.
 */
package com.cyvilor.weex.socket.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Request<T> implements Parcelable {

    private int type;

    private String action;

    private String seqId;

    /**
     * Not written to a parcel, so a Request rebuilt from a Parcel has a null body.
     */
    private T body;

    /**
     * transient keeps it out of Java serialization, and writeToParcel skips it as well, so after
     * either round trip it reads 0.
     */
    private transient int reqCount;

    private boolean needResponse;

    public Request() {
    }

    public Request(int type, String action, String seqId, T body, int reqCount, boolean needResponse) {
        this.type = type;
        this.action = action;
        this.seqId = seqId;
        this.body = body;
        this.reqCount = reqCount;
        this.needResponse = needResponse;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public int getReqCount() {
        return reqCount;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(action);
        dest.writeString(seqId);
        // needResponse goes last as one byte, which the parcel constructor reads back in the same
        // position.
        dest.writeByte(needResponse ? (byte) 1 : (byte) 0);
    }

    public static class Builder<T> implements Parcelable{
        private int type;

        private String action;

        private String seqId;

        private T body;

        private int reqCount;

        private boolean needResponse;

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder seqId(String seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder body(T body) {
            this.body = body;
            return this;
        }

        public Builder reqCount(int reqCount) {
            this.reqCount = reqCount;
            return this;
        }

        public Builder needResponse(boolean needResponse) {
            this.needResponse = needResponse;
            return this;
        }

        /**
         * Builds from the current field values; the builder can still be changed and reused
         * afterwards, and the body reference is shared with every Request built from it, not
         * copied.
         */
        public Request build() {
            return new Request(this.type, this.action, this.seqId, this.body, this.reqCount, this.needResponse);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(action);
            dest.writeString(seqId);
            // Unlike Request, the builder parcels reqCount, between seqId and needResponse; body
            // is still left out.
            dest.writeInt(reqCount);
            dest.writeByte(needResponse ? (byte) 1 : (byte) 0);
        }

        public Builder() {
        }

        protected Builder(Parcel in) {
            type = in.readInt();
            action = in.readString();
            seqId = in.readString();
            reqCount = in.readInt();
            needResponse = in.readByte() != 0;
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }


    /**
     * Reads the four values writeToParcel writes, in the same order; body stays null and reqCount
     * 0.
     */
    protected Request(Parcel in) {
        type = in.readInt();
        action = in.readString();
        seqId = in.readString();
        needResponse = in.readByte() != 0;
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };


}
