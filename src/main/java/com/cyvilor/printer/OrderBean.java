/*
 * Holds one ordered product line as public fields with matching getters and setters, so callers
 * can read or write either way and reach the same state. No field is checked or derived, and each
 * accessor passes its value straight through.
 */
package com.cyvilor.printer;

public class OrderBean {
    
    /**
     * goods_unit_id and goods_unit_num sit beside goods_unit; goods_unit_num has only a setter
     * below, so it is read through the public field.
     */
    public int goods_unit_id;
    public int goods_unit_num;
    public int board_id; // 店铺id
    public int gid; // 产品gid
    public String goods_name; // 产品名称
    /**
     * Unit price is kept as a double, unlike the string amounts in OrderDetail.
     */
    public double price; // 产品单价
    /**
     * Product count as an int; no setter rejects zero or negative values.
     */
    public int number; // 产品数目
    public int spec_id; // 产品规格id
    public int goods_type; // 商品类型
    public String spec_name; // 规格名称
    /**
     * quick_note and note_name are free text passed through unchanged, and null stays null.
     */
    public String quick_note; // 产品做法
    public String goods_unit; //重量or件
    /**
     * _ID has no accessor in this class, so it is reached only as a public field.
     */
    public int _ID;
    public int is_certainly;
    public String note_name; // 加料名称

    public void setGoods_unit_num(int goods_unit_num) {
        this.goods_unit_num = goods_unit_num;
    }

    public int getGoods_unit_id() {
        return goods_unit_id;
    }

    public void setGoods_unit_id(int goods_unit_id) {
        this.goods_unit_id = goods_unit_id;
    }

    public int getBoard_id() {
        return board_id;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getQuick_note() {
        return quick_note;
    }

    public void setQuick_note(String quick_note) {
        this.quick_note = quick_note;
    }

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public int getIs_certainly() {
        return is_certainly;
    }

    public void setIs_certainly(int is_certainly) {
        this.is_certainly = is_certainly;
    }

    public String getNote_name() {
        return note_name;
    }

    public void setNote_name(String note_name) {
        this.note_name = note_name;
    }
}
