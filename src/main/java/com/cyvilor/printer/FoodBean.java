/*
 * A menu item with a name, drawable id, price and quantity that can be passed between Android
 * components as a Parcelable and copied with clone. Ids come from a class-wide counter in the
 * three-argument constructor, while unparcelling and cloning keep the existing id. Equality and
 * hashing use id, name, image and price but ignore number, so the same item with different
 * quantities compares equal.
 */
package com.cyvilor.printer;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodBean implements Parcelable, Cloneable {

    /**
     * Last id handed out; the pre-increment makes the first item built id 1, the next 2, and so
     * on.
     */
    private static int sLastId = 0;
    public int id = 0;
    public String food_name;//菜名
    public int image_ids;//图片id
    public double price;//价格
    public int number;//数量

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected FoodBean(Parcel in) {
        id = in.readInt();
        food_name = in.readString();
        image_ids = in.readInt();
        price = in.readDouble();
        number = in.readInt();

    }

    public static final Creator<FoodBean> CREATOR = new Creator<FoodBean>() {
        @Override
        public FoodBean createFromParcel(Parcel in) {
            return new FoodBean(in);
        }

        @Override
        public FoodBean[] newArray(int size) {
            return new FoodBean[size];
        }
    };

    public FoodBean(String food_name, int image_ids, double price) {
        id = ++sLastId;
        this.food_name = food_name;
        this.image_ids = image_ids;
        this.price = price;
    }

    public FoodBean(){

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FoodBean foodBean = (FoodBean) o;

        if (id != foodBean.id) return false;
        if (image_ids != foodBean.image_ids) return false;
        // Double.compare agrees with doubleToLongBits in hashCode, so equal objects get equal
        // hashes even for NaN or signed zero.
        if (Double.compare(foodBean.price, price) != 0) return false;
        return food_name.equals(foodBean.food_name);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id;
        result = 31 * result + food_name.hashCode();
        result = 31 * result + image_ids;
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public FoodBean clone(){
        try {
            return (FoodBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(food_name);
        dest.writeInt(image_ids);
        dest.writeDouble(price);
        dest.writeInt(number);

    }

    @Override
    public String toString() {
        return "FoodBean{" +
                "id=" + id +
                ", food_name='" + food_name + '\'' +
                ", image_ids=" + image_ids +
                ", price=" + price +
                ", number=" + number +
                '}';
    }
}
