/*
 * Queues receipts and table labels and prints them one at a time on the Bluetooth printer stored
 * in WXApplication's bleDevice. queueOrderData adds an order to a shared list under the instance
 * lock and submits a task to a single worker thread. startPrintOrderInfo takes the head of the
 * list and picks a builder by the order's class. The builder concatenates printer commands
 * (M3BlueCmd byte arrays for receipts, a gprinter LabelCommand for table labels) and hands the
 * bytes to printText. The BLE write callback clears isPrinting and calls startPrintOrderInfo
 * again, which is how the rest of the queue drains.
 */
package com.cyvilor.weex.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvilor.printer.M3BlueCmd;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.bean.PaymentHandoverBean;
import com.cyvilor.weex.bean.RetailOrderBean;
import com.cyvilor.weex.bean.RetailOrderGoods;
import com.cyvilor.weex.bean.TableInfoBean;
import com.cyvilor.weex.bean.TakeawayOrderData;
import com.cyvilor.weex.bean.TakeawayOrderGoods;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ESCPrintManager {

    /**
     * Lazily created singleton; getInstance builds it under a class lock.
     */
    private static ESCPrintManager sInstance;
    /**
     * True while an order's bytes are being written; read and set only under the instance lock.
     */
    private boolean isPrinting;
    /**
     * Pending orders, oldest first; entries are untyped Objects and only four classes get a
     * builder.
     */
    private LinkedList mOrderList = new LinkedList<>();
    /**
     * One worker thread, so queued start attempts run one after another.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    /**
     * GATT service and write characteristic that printText writes every order to.
     */
    public static String UUID_SERVICE = "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    public static String UUID_CHARACTERISTIC_WRITE = "49535343-8841-43f4-a8d4-ecbe34729bb3";

    private ESCPrintManager() {
    }

    /**
     * Double-checked: the unlocked null test skips the lock once the instance exists.
     */
    public static ESCPrintManager getInstance(){
        if (sInstance == null){
            synchronized (ESCPrintManager.class){
                if (sInstance == null){
                    sInstance = new ESCPrintManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Orders arriving while no printer device is set or connected are dropped, not kept for later.
     */
    public void queueOrderData(Object orderInfo){
        if (orderInfo == null){
            return;
        }

        if (WXApplication.getInstance().bleDevice == null){
            return;
        }
        if (!BleManager.getInstance().isConnected(WXApplication.getInstance().bleDevice)){
            return;
        }
        // Same monitor as startPrintOrderInfo, so adding cannot interleave with a removal.
        synchronized (this) {
            mOrderList.add(orderInfo);
        }
        // Every queued order submits a start attempt; an attempt that finds a job in flight or an
        // empty list just returns, and the callback that ends the in-flight job starts the next
        // one.
        mThreadPool.execute(() -> startPrintOrderInfo());
    }

    /**
     * isPrinting allows only one order in flight. It is cleared after the final packet or a failed
     * write, which also starts the next order. This method is therefore also reached from the BLE
     * callback, not only from the worker.
     */
    private synchronized void startPrintOrderInfo() {
        if (mOrderList == null || mOrderList.isEmpty() || isPrinting) {
            return;
        }
        isPrinting = true;
        // Removed before printing, so an order that fails is not retried.
        Object orderData = mOrderList.removeFirst();
        try{
            // An object of any other class is removed without anything being written.
            if (orderData instanceof RetailOrderBean){
                printRetailOrderBean((RetailOrderBean) orderData);
            }else if (orderData instanceof TableInfoBean){
                printOrderInfo((TableInfoBean) orderData);
            }else if(orderData instanceof PaymentHandoverBean){
                printPaymentHandover((PaymentHandoverBean) orderData);
            }else if (orderData instanceof TakeawayOrderData){
                printTakeawayOrder((TakeawayOrderData) orderData);
            }
        }catch (Exception e){
            e.printStackTrace();
            //打印机异常
            isPrinting =false;
            startPrintOrderInfo();
        }
    }

    /**
     * Builds the whole receipt in memory as one array: header and column titles, one four-column
     * row per goods item, then totals, payment lines, an order-id barcode and closing text.
     */
    private void printRetailOrderBean(RetailOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }
        // Starts empty so the merge below works when there are no goods rows.
        byte[] orderGoods = new byte[0];
        byte[] preText = byteMergerAll(
                M3BlueCmd.initPrinter(),//初始化打印机
                M3BlueCmd.setAlign(1),
                M3BlueCmd.setTextSize(0),//设置字号
                M3BlueCmd.setTextSize(0),//设置字号
                M3BlueCmd.printText(orderBean.getShop_name() + "\n"),//打印商户
                M3BlueCmd.printText("欢迎光临\n"),//打印欢迎光临
                M3BlueCmd.printLine(1),
                M3BlueCmd.setAlign(0),
                M3BlueCmd.printText("单号:" + orderBean.getOrder_id() + "\n"),
                M3BlueCmd.printTwoData("门店:" + orderBean.getShop_name(), "收银员:" + orderBean.getCashier_name() + "\n"),
                M3BlueCmd.printText("收银时间:" + orderBean.getFinish_format() + "\n"),
                M3BlueCmd.printText("————————————————\n"),
                M3BlueCmd.printFourData("商品", "数量", "单价", "小计", true)
        );
        // The loop grows the buffer by copying it once per item, since each merge allocates a
        // fresh array.
        if (orderBean.getGoods_list().size() > 0) {
            for (RetailOrderGoods item : orderBean.getGoods_list()) {
                orderGoods = byteMergerAll(
                        orderGoods,
                        M3BlueCmd.printFourData(item.getGoodsName(), String.valueOf(item.getNum()), String.valueOf(item.getSellingPrice()), String.valueOf(item.getReceivablePrice()), false)
                );
            }
        }

        printText(
                byteMergerAll(
                        preText,
                        orderGoods,
                        M3BlueCmd.printText("————————————————\n"),
                        M3BlueCmd.printTwoData("商品总数:" + orderBean.getTotal_num(), "合计金额:" + orderBean.getTotal_price() + "元\n"),
                        M3BlueCmd.printTwoData("", (orderBean.getYouhui_type() == 1 ? "优惠金额:-" : "满减优惠:-") + (orderBean.getYouhui_type() == 1 ? orderBean.getYouhui_price() : orderBean.getMemjan_price()) + "元\n"),
                        M3BlueCmd.printTwoData("", "会员优惠:-" + orderBean.getMember_youhui_price() + "元\n"),
                        M3BlueCmd.printTwoData("", "优惠券:-" + orderBean.getCoupons_youhui_price() + "元\n"),
                        M3BlueCmd.printLine(1),
                        M3BlueCmd.printTwoData("", "应收金额:" + orderBean.getTotal_receivable() + "元\n"),
                        M3BlueCmd.printTwoData("", "会员余额支付:" + orderBean.getYue_pay_price() + "元\n"),
                        M3BlueCmd.printTwoData("支付方式:" + orderBean.getPay_type(), "付款金额:￥" + orderBean.getPay_price() + "元\n"),
                        M3BlueCmd.printTwoData("", "找零:" + orderBean.getChange() + "元\n"),
                        M3BlueCmd.printTwoData("", "本次获取积分:" + orderBean.getJifen() + "\n"),
                        M3BlueCmd.setAlign(1),
                        M3BlueCmd.printBarCode(orderBean.getOrder_id()),
                        M3BlueCmd.printLine(1),
                        M3BlueCmd.printText("谢谢惠顾！\n"),
                        M3BlueCmd.printText("欢迎再次光临！\n"),
                        M3BlueCmd.printLine(1),
                        M3BlueCmd.printLine(1)
                )
        );
    }

    /**
     * Shift handover slip: shop and cashier, the two handover times, totals per payment channel,
     * then overall amount and count, sent as one buffer.
     */
    private void printPaymentHandover(PaymentHandoverBean paymentHandoverBean){
        if (paymentHandoverBean == null){
            return;
        }

        byte[] orderInfo = byteMergerAll(
                M3BlueCmd.initPrinter(),
                M3BlueCmd.setAlign(1),
                M3BlueCmd.setTextSize(0),
                M3BlueCmd.printText("支付交接单\n"),
                M3BlueCmd.printLine(1),
                M3BlueCmd.setAlign(0),
                M3BlueCmd.printTwoData("店名:", paymentHandoverBean.getShop_name() + "\n"),
                M3BlueCmd.printTwoData("收银员:", paymentHandoverBean.getCashier_name() + "\n"),
                M3BlueCmd.printText("上次交接时间:" + paymentHandoverBean.getWork_begin() + "\n"),
                M3BlueCmd.printText("本次交接时间:" + paymentHandoverBean.getWork_close()+"\n"),
                M3BlueCmd.printLine(1),
                M3BlueCmd.setAlign(1),
                M3BlueCmd.printText("支付方式分组统计\n"),
                M3BlueCmd.printLine(1),
                M3BlueCmd.setAlign(0),
                M3BlueCmd.printTwoData("超盟（微信）", paymentHandoverBean.getWx_price() + "元\n"),
                M3BlueCmd.printTwoData("超盟（支付宝）", paymentHandoverBean.getZfb_price() + "元\n"),
                M3BlueCmd.printTwoData("超盟（云闪付）", paymentHandoverBean.getYsf_price() + "元\n"),
                M3BlueCmd.printLine(1),
                M3BlueCmd.printLine(1),
                M3BlueCmd.printTwoData("合计金额", paymentHandoverBean.getSale_price()+"元\n"),
                M3BlueCmd.printTwoData("合计笔数", paymentHandoverBean.getSale_number() + "笔\n"),
                M3BlueCmd.printLine(1)
                );

        printText(orderInfo);
    }

    /**
     * Takeaway ticket: header with serial number, pre-order title and time, three-column goods
     * rows, fees, subtotal, discounts, payment, then order and customer details.
     */
    private void printTakeawayOrder(TakeawayOrderData orderData){
        if(orderData == null){
            return;
        }
        byte[] orderGoods = new byte[0];
        byte[] headerInfo = byteMergerAll(
                M3BlueCmd.initPrinter(),
                M3BlueCmd.setAlign(0),
                M3BlueCmd.setTextSize(0),
                M3BlueCmd.printTwoData(orderData.getSerial_num(),"超盟优品\n"),
                M3BlueCmd.setAlign(1),
                M3BlueCmd.printText("———"+orderData.getShop_name()+"———\n"),
                M3BlueCmd.printText("—"+orderData.getPre_order_title()+"—\n"),
                M3BlueCmd.printText(orderData.getPre_order_time()+"\n"),
                M3BlueCmd.setAlign(0),
                M3BlueCmd.printText("————————————————\n"),
                M3BlueCmd.printLine(1),
                M3BlueCmd.printText("备注:"+orderData.getMark()+"\n"),
                M3BlueCmd.printThreeData("商品","数量","小计\n"));
        if(orderData.getGoods_list().size() > 0){
            for(TakeawayOrderGoods item:orderData.getGoods_list()){
                orderGoods = byteMergerAll(orderGoods,M3BlueCmd.printThreeData(item.getGoods_name(),item.getGoods_number(),item.getTotal_price()+"\n"));
            }
        }

        // minusDiscount is true only for a non-empty mj_discount_amount that parses above zero:
        // "5.00" gives true, "0" or empty gives false; a non-numeric value throws
        // NumberFormatException.
        boolean minusDiscount;
        if(!TextUtils.isEmpty(orderData.getMj_discount_amount()) && Double.valueOf(orderData.getMj_discount_amount()) > 0){
            minusDiscount = true;
        }else{
            minusDiscount = false;
        }
        byte[] receiptText = byteMergerAll(
                headerInfo,
                orderGoods,
                M3BlueCmd.setAlign(0),
                M3BlueCmd.printLine(1),
                M3BlueCmd.printTwoData("总数量",orderData.getGoods_total_num()+"\n"),
                M3BlueCmd.printText("————————————————\n"),
                M3BlueCmd.printTwoData("打包费",orderData.getPacking_charges()+"元\n"),
                M3BlueCmd.printTwoData("配送费",orderData.getDelivery_cost()+"元\n"),
            M3BlueCmd.printText("————————————————\n"),
                M3BlueCmd.printTwoData("小计",orderData.getTotal_amount()+"元\n"));

        // The new-customer line appears only when that amount is non-empty and above zero, parsed
        // the same way.
        if(!TextUtils.isEmpty(orderData.getNew_customer_discount_amount()) && Double.valueOf(orderData.getNew_customer_discount_amount()) > 0){
            receiptText = byteMergerAll(receiptText,M3BlueCmd.printTwoData(orderData.getNew_customer_title(),"-"+orderData.getNew_customer_discount_amount()+"元\n"));
        }

        // With minusDiscount the discount row shows mj_discount_amount as 满减优惠, otherwise
        // pt_discount_amount as 优惠金额.
        receiptText = byteMergerAll(
                receiptText,
                M3BlueCmd.printTwoData(minusDiscount?"满减优惠":"优惠金额","-"+ (minusDiscount?orderData.getMj_discount_amount() : orderData.getPt_discount_amount())+"元\n"),
                M3BlueCmd.printTwoData("会员优惠","-"+orderData.getVip_total_discount()+"元\n"),
                M3BlueCmd.printTwoData("优惠券","-"+orderData.getCoupon_amount()+"元\n"),
                M3BlueCmd.printTwoData("会员余额支付",orderData.getVip_pay_amount()+"元\n"),
                M3BlueCmd.printTwoData("实付",orderData.getPayment()+"元\n"),
                M3BlueCmd.printTwoData("本次获取积分",orderData.getPoints()+"\n"),
                M3BlueCmd.printText("————————————————\n"),
                M3BlueCmd.printText("订单号码：" + orderData.getOrder_id()+"\n"),
                M3BlueCmd.printText("下单时间："+orderData.getCreate_time_format()+"\n"),
                M3BlueCmd.printLine(1),
                M3BlueCmd.printText("地址："+orderData.getUser().getProvince()+ orderData.getUser().getAddress()+"\n"),
                M3BlueCmd.printText("姓名："+orderData.getUser().getName()+ "\n"),
                M3BlueCmd.printText("电话：" +orderData.getUser().getMobile()+ "\n"),
                M3BlueCmd.printText("虚拟号码：" +orderData.getUser().getVirtual_mobile()+"\n"),
                M3BlueCmd.printLine(1)
            );
        printText(receiptText);
    }

    /**
     * Sums all lengths first, then copies each array in order into one result; lengths 3, 0 and 5
     * give an 8-byte array, and no arguments give an empty one. A null argument throws
     * NullPointerException.
     */
    private static byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    /** A 50 x 40 mm label with the printer's header commands, ready for content. */
    static LabelCommand newLabelCommand() {
        LabelCommand lc = new LabelCommand();
        //设置标签尺寸，按照实际尺寸设置
        lc.addSize(50, 40);
        //设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        lc.addGap(2);
        //设置打印方向
        lc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
        //开启带Response的打印，用于连续打印
        lc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
        //设置原点坐标
        lc.addReference(0, 0);
        //撕纸模式开启
        lc.addTear(EscCommand.ENABLE.ON);
        //清除打印缓冲区
        lc.addCls();
        return lc;
    }

    /**
     * Table label: a QR code of info.url at the left, board_sn_id and the table number (double
     * width and height) to its right, the shop name underneath; then one copy is printed and a
     * cash drawer pulse on F5 is sent.
     */
    private void printOrderInfo(TableInfoBean info) {
        if(info == null){
            return;
        }

        LabelCommand lc = newLabelCommand();
        //绘制二维码
        lc.addQRCode(35, 25, LabelCommand.EEC.LEVEL_Q, 7, LabelCommand.ROTATION.ROTATION_0, info.url);
        lc.addText(250, 50, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_2,
                info.board_sn_id);

        lc.addText(250, 155, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2,
                info.board_num + "桌");

        lc.addText(35, 250, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_2,
                info.shop_name);
        //打印标签
        lc.addPrint(1, 1);
        //开钱箱
        lc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        // LabelCommand holds boxed bytes, so they are unboxed into a plain array for the BLE
        // write.
        Vector<Byte> datas = lc.getCommand();
        byte[] bytes = ESCPrintManager.ByteTo_byte(datas);

        // Encoding to Base64 and decoding back yields the same bytes, so printText receives the
        // command bytes unchanged.
        String str = Base64.encodeToString(bytes, Base64.DEFAULT);
        byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);

        printText(decodedBytes);
    }

    /**
     * Unboxes each element in order; an empty vector gives an empty array and a null element
     * throws NullPointerException.
     */
    public static byte[] ByteTo_byte(Vector<Byte> datas) {
        int len = datas.size();
        byte[] data_byte = new byte[len];
        for (int i = 0; i < len; i++) {
            data_byte[i] = datas.get(i);
        }
        return data_byte;
    }



    /**
     * Sends one complete order to the current bleDevice. A failed write ends the job and goes on
     * to the next queued order.
     */
    public void printText(byte[] data) {
        // The device is read at send time, not when the order was queued, so a replaced or
        // disconnected device affects orders already waiting.
        BleDevice bleDevice = WXApplication.getInstance().bleDevice;
        try {
            // fastble sends the data in packets and reports each one to onWriteSuccess as current
            // of total.
            BleManager.getInstance().write(
                    bleDevice,
                    UUID_SERVICE,
                    UUID_CHARACTERISTIC_WRITE,
                    data,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // Earlier packets do nothing here; only the last one ends the job.
                            if (current == total) {
                                synchronized (ESCPrintManager.this) { isPrinting = false; }
                                // Pauses one second on the callback thread before the next order's
                                // write begins.
                                SystemClock.sleep(1000);
                                startPrintOrderInfo();
                            }
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            // The order is not retried after a failed write.
                            Log.e("Fq",exception.toString());
                            // Clearing the flag under the same monitor as startPrintOrderInfo
                            // makes the change visible to whichever thread starts the next order.
                            synchronized (ESCPrintManager.this) { isPrinting = false; }
                            startPrintOrderInfo();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            synchronized (ESCPrintManager.this) { isPrinting = false; }
            startPrintOrderInfo();
        }
    }
}
