/*
 * Checks the order beans. info_type 0, 1 and 2 map to their labels, the built-in food list has 17
 * entries, and FoodBean and OrderGoodsBean keep their fields through a Parcel round trip.
 */
package com.cyvilor.printer;

import static org.junit.Assert.*;

import android.os.Parcel;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    @Test
    public void holdsOrderData() {
        OrderDetail.OrderInfoBean info = new OrderDetail.OrderInfoBean();
        // A new bean has info_type 0, which maps to the first label.
        assertEquals("堂食", info.getInfoType());
        info.info_type = 1;
        assertEquals("外带", info.getInfoType());
        info.info_type = 2;
        assertEquals("外卖", info.getInfoType());

        List<FoodBean> all = new Constant().getAllFood();
        assertEquals(17, all.size());
        FoodBean milk = all.get(12);
        assertEquals("李子园甜牛奶", milk.food_name);
        assertEquals(R.drawable.food25, milk.image_ids);
        // Changed after loading so the round trip is seen to carry a non-default value.
        milk.number = 3;

        Parcel p = Parcel.obtain();
        milk.writeToParcel(p, 0);
        // Rewinds to the start before reading back what was just written.
        p.setDataPosition(0);
        FoodBean back = FoodBean.CREATOR.createFromParcel(p);
        assertEquals(milk.food_name, back.food_name);
        assertEquals(milk.image_ids, back.image_ids);
        // The test never sets price, so 0.01 comes from the built-in list entry.
        assertEquals(0.01, back.price, 0);
        assertEquals(3, back.number);

        OrderDetail.OrderGoodsBean goods = new OrderDetail.OrderGoodsBean();
        goods.goods_name = "可乐";
        goods.type = 2;
        goods.weight = 5;
        p = Parcel.obtain();
        goods.writeToParcel(p, 0);
        p.setDataPosition(0);
        OrderDetail.OrderGoodsBean got = OrderDetail.OrderGoodsBean.CREATOR.createFromParcel(p);
        assertEquals("可乐", got.goods_name);
        assertEquals(2, got.type);
        assertEquals(5, got.weight);
    }
}
