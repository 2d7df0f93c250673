/*
 * Holds one order as plain public fields, with its line items in a nested list of GoodsData. Most
 * amounts, counts and times are kept as strings, so any arithmetic or comparison needs parsing
 * first. Only is_people, mold, choseNum and the per-item boolean flags have typed values.
 */
package com.cyvilor.printer.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsData implements Serializable {

    public String order_id;
    public String total_amount;
    public String user_id;
    public String meal_number;
    public String order_status;
    public String createtime;
    public String board_id;
    public String uid;
    public String served_num;
    public String retire_price;
    public boolean is_people;
    public int mold;
    public String nick_name;
    public String note_general;
    public String add_num;
    public String meal_stalls;
    public String account_name;
    public String employee_name;
    public String total_number;
    public String people_num;
    public String note_special;
    public String board_num;
    public String finishtime;
    public String goods_num;
    public String pay_amount;
    public String discount;
    public String payment;
    /**
     * Null until it is assigned directly or through setGoods_list, and the setter stores the given
     * list reference itself.
     */
    public List<GoodsData> goods_list;
    public String pay_type;
    public String avatar;

    public void setGoods_list(List<GoodsData> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * One line item of an order. It must stay Serializable because serializing an OrderDetailsData
     * also serializes every entry of goods_list.
     */
    public static class GoodsData implements Serializable {

        public String id;
        public String status;
        public String num_retire;
        public String property;
        public String type;
        public String spec_id;
        public String goods_id;
        public String num_served;
        public String goods_name;
        public String quick_note;
        public String goods_number;
        public String goods_spec;
        public String goods_price;
        public String goods_unit_num;
        public String has_paid;
        public String total_price;
        public int choseNum;
        public boolean is_certainly;
        public boolean operateStatus;
        public boolean is_changeable;
    }
}
