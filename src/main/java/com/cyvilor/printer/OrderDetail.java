/*
 * Models an order as three parts: header info, payment info and the list of goods lines, each held
 * in a public field of a nested type. Only OrderInfoBean adds logic, turning its numeric info_type
 * into a label. PayInfoBean is Serializable, and OrderGoodsBean is Parcelable and sorts by weight.
 * Goods lines can therefore be passed between Android components and ordered with the heaviest
 * weight first.
 */
package com.cyvilor.printer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * @描述 订单详细信息
 */
public class OrderDetail {
    public OrderInfoBean order_info;
    public PayInfoBean pay_info;
    public List<OrderGoodsBean> order_goods;

    public static class OrderInfoBean {

        public String order_id; // 订单号(外卖单号)
        public String board_num; // 桌台号
        public String employee_name; // 店员名
        public int goods_count; // 订单商品数量
        public int customer_num;
        public String createtime; // 下单时间
        public String serial_num; // 流水号
        public String shop_name; //  店铺名称
        public String goods_amount; // 订单商品总金额
        public String note_special; // 备注
        public String combine_name; // 渠道名称
        public String retire_reason; // 退菜原因
        public int data_type; // 订单类型
        public int info_type; // 开台方式
        public String tea; //  开台方式
        public String table_num; // 桌码号


        /**
         * Maps info_type to a label: 1 gives 外带, 2 gives 外卖, and 0 or any other value gives 堂食.
         * The local tea hides the tea field, which this method never writes.
         */
        public String getInfoType() {
            String tea = "堂食";
            switch (info_type) {
                case 1:
                    tea = "外带";
                    break;
                case 2:
                    tea = "外卖";
                    break;
                case 0:
                default:
                    tea = "堂食";
                    break;
            }
            return tea;
        }
    }

    public static class PayInfoBean implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized forms readable across builds, as long as the
         * field layout stays compatible.
         */
        private static final long serialVersionUID = -4291532989474858526L;

        public String finishtime; // 结账时间
        public double ignore_small; // 抹零
        public double discount; // 折扣
        public String total_amount; // 订单总金额>实销金额
        public String pay_type; // 支付类型
        public String account_name; // 支付账号名称
        public String pay_amount; // 支付总金额
    }

    public static class OrderGoodsBean implements Comparable<OrderGoodsBean>,Parcelable{

        /**
         * Required by Parcelable. It rebuilds a line through the protected Parcel constructor,
         * which must read fields in the same order writeToParcel writes them.
         */
        public static final Creator<OrderGoodsBean> CREATOR = new Creator<OrderGoodsBean>() {
            @Override
            public OrderGoodsBean createFromParcel(Parcel source) {
                return new OrderGoodsBean(source);
            }

            @Override
            public OrderGoodsBean[] newArray(int size) {
                return new OrderGoodsBean[size];
            }
        };

        public String id;
        public String goods_name;
        public int goods_number;
        public int old_goods_number;
        public int is_retire;
        public String goods_price;
        public String old_he_price;
        public String property;
        public String he_price;
        public String goods_type;
        public int type;
        public boolean selected;
        public int weight;
        public int num_served;
        public int num_retire;
        /**
         * These two private fields only cache the last result of their getters. They are written
         * to and read from a Parcel, and on a freshly constructed object they hold 0 until their
         * getter runs.
         */
        private int num_served_no;
        private int num_retire_enable;
        public int num_served_no_check;
        public int num_retire_enable_check;

        public int getNum_served_no() {
            // The unserved count is goods_number minus num_served, clamped at 0. For example, 5
            // ordered and 2 served gives 3; 2 ordered and 3 served gives -1, which is returned as
            // 0 while the field keeps -1.
            num_served_no = goods_number - num_served;
            return num_served_no <= 0 ? 0 : num_served_no;
        }

        public int getNum_retire_enable() {
            // The result is always goods_number; num_retire plays no part.
            num_retire_enable = goods_number;
            return num_retire_enable;
        }

        public OrderGoodsBean() {

        }

        @Override
        public int compareTo(OrderGoodsBean orderGoodsBean) {
            // Sorts by weight, descending. Comparing weight 5 to weight 2 gives 2 - 5 = -3, so the
            // heavier line comes first.
            return orderGoodsBean.weight - this.weight;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.goods_name);
            dest.writeInt(this.goods_number);
            dest.writeInt(this.old_goods_number);
            dest.writeInt(this.is_retire);
            dest.writeString(this.goods_price);
            dest.writeString(this.old_he_price);
            dest.writeString(this.property);
            dest.writeString(this.he_price);
            dest.writeString(this.goods_type);
            dest.writeInt(this.type);
            // selected is written as a byte, 1 for true and 0 for false, and any nonzero byte is
            // read back as true.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeInt(this.weight);
            dest.writeInt(this.num_served);
            dest.writeInt(this.num_retire);
            dest.writeInt(this.num_served_no);
            dest.writeInt(this.num_retire_enable);
            dest.writeInt(this.num_served_no_check);
            dest.writeInt(this.num_retire_enable_check);
        }

        protected OrderGoodsBean(Parcel in) {
            this.id = in.readString();
            this.goods_name = in.readString();
            this.goods_number = in.readInt();
            this.old_goods_number = in.readInt();
            this.is_retire = in.readInt();
            this.goods_price = in.readString();
            this.old_he_price = in.readString();
            this.property = in.readString();
            this.he_price = in.readString();
            this.goods_type = in.readString();
            this.type = in.readInt();
            this.selected = in.readByte() != 0;
            this.weight = in.readInt();
            this.num_served = in.readInt();
            this.num_retire = in.readInt();
            this.num_served_no = in.readInt();
            this.num_retire_enable = in.readInt();
            this.num_served_no_check = in.readInt();
            this.num_retire_enable_check = in.readInt();
        }
    }
}
