/*
 * Shared app-wide values: request codes for permission and settings results, message codes, a
 * starting order number, a loading-dialog tag, and a fixed catalogue of seventeen FoodBean items
 * that getAllFood gathers into a list. The items are built once, when the class is first used.
 * Because FoodBean's three-argument constructor draws ids from a static counter, the items get
 * consecutive ids in declaration order.
 */
package com.cyvilor.printer;

import java.util.ArrayList;

public class Constant {

    public static final String ACTIVE_INFO_NAME = "active_info_name";

    public static final String KEY_FRAGMENT = "key_fragment";
    /**
     * 打开系统设置返回的请求码
     */
    public static final int REQUEST_CODE_SETTING = 99;
    /**
     * Dynamic Permission
     */
    public static final int REQUEST_CODE_CAMERA = 100;
    /**
     * Request codes 99, 100, 101 and 103 are all distinct, so a result callback can tell which
     * request it answers.
     */
    public static final int REQUEST_CODE_EXTERNAL_STORAGE = 101;
    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 103;


    /**
     * Message codes run 0 to 4 with no repeats, so a switch on them picks exactly one case.
     */
    public static final int MESSAGE_WHAT_RESTART_PREVIEW = 0;
    public static final int MESSAGE_WHAT_DECODE_SUCCEEDED = 1;
    public static final int MESSAGE_WHAT_DECODE_FAILED = 2;
    public static final int MESSAGE_WHAT_DECODE = 3;
    public static final int MESSAGE_WHAT_QUIT = 4;

    /**
     * 订单号
     */
    public static long orderId = 100000000000L;


    public static final String TAG_LOADING_DIALOG = "tag_loading_dialog";

    /**
     * Every item costs 0.01 and points at its own drawable. These fields are public, static and
     * not final, so a change to one item, such as its number field, is seen everywhere it is used.
     */
    public static FoodBean sfood1 = new FoodBean("", R.drawable.food1, 0.01);
    public static FoodBean sfood2 = new FoodBean("", R.drawable.food2, 0.01);
    public static FoodBean sfood3 = new FoodBean("", R.drawable.food3, 0.01);
    public static FoodBean sfood4 = new FoodBean("", R.drawable.food4, 0.01);
    public static FoodBean sfood5 = new FoodBean("", R.drawable.food5, 0.01);
    public static FoodBean sfood6 = new FoodBean("", R.drawable.food6, 0.01);
    public static FoodBean sfood7 = new FoodBean("", R.drawable.food7, 0.01);
    public static FoodBean sfood8 = new FoodBean("", R.drawable.food8, 0.01);
    public static FoodBean sfood9 = new FoodBean("", R.drawable.food9, 0.01);
    public static FoodBean sfood10 = new FoodBean("", R.drawable.food10, 0.01);
    public static FoodBean sfood11 = new FoodBean("", R.drawable.food11, 0.01);
    public static FoodBean sfood12 = new FoodBean("", R.drawable.food12, 0.01);
    public static FoodBean sfood13 = new FoodBean("李子园甜牛奶", R.drawable.food25, 0.01);
    public static FoodBean sfood14 = new FoodBean("", R.drawable.food26, 0.01);
    public static FoodBean sfood15 = new FoodBean("", R.drawable.food27, 0.01);
    public static FoodBean sfood16 = new FoodBean("", R.drawable.food28, 0.01);
    public static FoodBean sfood17 = new FoodBean("", R.drawable.food29, 0.01);

    /**
     * Builds a fresh list on each call, but its entries are the same static objects, not copies,
     * in order sfood1 to sfood17. Callers that need independent items can clone them.
     */
    public ArrayList<FoodBean> getAllFood(){
        ArrayList<FoodBean> list = new ArrayList<>();
        list.add(sfood1);list.add(sfood2);list.add(sfood3);list.add(sfood4);list.add(sfood5);list.add(sfood6);list.add(sfood7);
        list.add(sfood8);list.add(sfood9);list.add(sfood10);list.add(sfood11);list.add(sfood12);
        list.add(sfood13);list.add(sfood14);list.add(sfood15);list.add(sfood16);list.add(sfood17);
        return list;
    }

}
