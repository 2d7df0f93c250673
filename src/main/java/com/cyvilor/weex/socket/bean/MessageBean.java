/*
 * Carries a socket message envelope: type and action name it, seqId identifies it, needResponse
 * says whether a reply is expected, and response holds a list of MessageData entries. Both classes
 * are Parcelable. The outer class writes its four header fields and then hands the list to
 * writeTypedList, which calls each entry's writeToParcel. Reading reverses this through the two
 * CREATORs. MessageData bundles what one entry may hold, such as order id, voice text, audio
 * stream and flags, and each of its constructors fills a different subset, leaving the rest at
 * defaults.
 */
package com.cyvilor.weex.socket.bean;

import android.media.AudioManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageBean implements Parcelable {
    private int type;

    private String action;

    private String seqId;

    /**
     * False with the no-argument constructor; parcelled as a single byte, 1 or 0.
     */
    private boolean needResponse;

    public boolean isNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    /**
     * May stay null: writeTypedList records a null list as length -1 and createTypedArrayList
     * turns that back into null, while an empty list comes back as an empty list.
     */
    private List<MessageData> response;


    public MessageBean() {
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

    public List<MessageData> getResponse() {
        return response;
    }

    public void setResponse(List<MessageData> response) {
        this.response = response;
    }

    protected MessageBean(Parcel in) {
        type = in.readInt();
        action = in.readString();
        seqId = in.readString();
        needResponse = in.readByte() != 0;
        // Must follow the order writeToParcel uses: int, two strings, the flag byte, then the
        // list.
        response = in.createTypedArrayList(MessageData.CREATOR);
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(action);
        dest.writeString(seqId);
        // Any nonzero byte reads back as true in the parcel constructor.
        dest.writeByte((byte) (needResponse ? 1 : 0));
        dest.writeTypedList(response);
    }


    /**
     * One entry in a message's response list; any field the chosen constructor does not set stays
     * null, 0 or false unless a setter fills it, apart from mode, ways and isForce, which have
     * their own defaults.
     */
    public static class MessageData implements Parcelable {
        private String msg_uid;//用户id
        private String text;//文本消息
        private String voice_msg;//语音内容
        private String order_id;//订单id
        private String msg_id;
        private int pay_type;
        private String create_time;
        private String start_time;
        private String model;
        /**
         * Defaults to the music stream constant from AudioManager; no constructor sets it, so only
         * setMode or a parcel changes it.
         */
        private int mode = AudioManager.STREAM_MUSIC;
        private boolean is_play;
        /**
         * Defaults to true; only the four-argument constructor with a Boolean, setForce or a parcel
         * changes it.
         */
        private boolean isForce = true;
        private int mold;
        /**
         * Also defaults to the music stream; each constructor with a ways argument overwrites it.
         */
        private int ways = AudioManager.STREAM_MUSIC;
        private String suid;

        public boolean isIs_youpin() {
            return is_youpin;
        }

        public void setIs_youpin(boolean is_youpin) {
            this.is_youpin = is_youpin;
        }

        private boolean is_youpin;

        public boolean isIs_play() {
            return is_play;
        }

        public void setIs_play(boolean is_play) {
            this.is_play = is_play;
        }

        public int getWays() {
            return ways;
        }

        public void setWays(int ways) {
            this.ways = ways;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getSuid() {
            return suid;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }

        public int getMold() {
            return mold;
        }

        public void setMold(int mold) {
            this.mold = mold;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public boolean isForce() {
            return isForce;
        }

        public void setForce(boolean force) {
            isForce = force;
        }

        public MessageData(String order_id) {
            this.order_id = order_id;
        }

        public MessageData(String order_id, String voice_msg, int ways) {
            this.order_id = order_id;
            this.voice_msg = voice_msg;
            this.ways = ways;
        }

        /**
         * The boxed Boolean is unboxed into isForce, so passing null throws NullPointerException.
         * A call such as (id, text, 3, true) picks this overload, while (id, text, true, 3) picks
         * the next one, which sets is_play and leaves isForce true.
         */
        public MessageData(String order_id, String voice_msg, int ways, Boolean force) {
            this.order_id = order_id;
            this.voice_msg = voice_msg;
            this.ways = ways;
            this.isForce = force;
        }

        public MessageData(String order_id, String voice_msg, boolean is_play, int ways) {
            this.order_id = order_id;
            this.voice_msg = voice_msg;
            this.ways = ways;
            this.is_play = is_play;
        }

        /**
         * Sets only suid and is_youpin; order_id, voice_msg and the other strings stay null, and
         * mode and ways keep the music stream.
         */
        public MessageData(String suid, boolean is_youpin) {
            this.suid = suid;
            this.is_youpin = is_youpin;
        }

        public MessageData(String suid, String model, boolean is_youpin) {
            this.suid = suid;
            this.model = model;
            this.is_youpin = is_youpin;
        }

        public MessageData() {
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msgId) {
            this.msg_id = msgId;
        }

        public String getMsg_uid() {
            return msg_uid;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setMsg_uid(String msg_uid) {
            this.msg_uid = msg_uid;
        }

        public String getVoice_msg() {
            return voice_msg;
        }

        public void setVoice_msg(String voice_msg) {
            this.voice_msg = voice_msg;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        /**
         * Must read in the same sequence writeToParcel writes: strings, then pay_type, more
         * strings, the flag bytes interleaved with mold and ways, text, then mode and isForce.
         */
        protected MessageData(Parcel in) {
            msg_uid = in.readString();
            voice_msg = in.readString();
            order_id = in.readString();
            msg_id = in.readString();
            pay_type = in.readInt();
            create_time = in.readString();
            start_time = in.readString();
            model = in.readString();
            suid = in.readString();
            // Booleans travel as single bytes, and any nonzero value reads as true.
            is_youpin = in.readByte() != 0;
            mold = in.readInt();
            is_play = in.readByte() != 0;
            ways = in.readInt();
            text = in.readString();
            mode = in.readInt();
            isForce = in.readByte() != 0;
        }

        /**
         * MessageBean's createTypedArrayList calls this once for each list element.
         */
        public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
            @Override
            public MessageData createFromParcel(Parcel in) {
                return new MessageData(in);
            }

            @Override
            public MessageData[] newArray(int size) {
                return new MessageData[size];
            }
        };

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public int getPay_type() {
            return pay_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the layout the parcel constructor expects; a new field needs
            // the same position on both sides, or every later value is read into the wrong field.
            dest.writeString(msg_uid);
            dest.writeString(voice_msg);
            dest.writeString(order_id);
            dest.writeString(msg_id);
            dest.writeInt(pay_type);
            dest.writeString(create_time);
            dest.writeString(start_time);
            dest.writeString(model);
            dest.writeString(suid);
            dest.writeByte((byte) (is_youpin ? 1 : 0));
            dest.writeInt(mold);
            dest.writeByte((byte) (is_play ? 1 : 0));
            dest.writeInt(ways);
            dest.writeString(text);
            dest.writeInt(mode);
            dest.writeByte((byte) (isForce ? 1 : 0));
        }
    }
}
