/*
 * Turns each queued bean into one label command and writes it over BLE, one write at a time. Every
 * queue call and every finished write schedules startPrint on a single worker thread. isPrinting
 * is guarded by the instance lock shared with queueOrderDataAll and next, so surplus runs simply
 * return. next clears the flag and schedules the following label.
 */
package com.cyvilor.weex.utils;

import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.bean.TSCTableInfoBean;
import com.gprinter.command.LabelCommand;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that prints queued TSCTableInfoBean as TSPL labels, one at a time, to WXApplication.bleDevice.
 */
public class TSCPrintManager {

    private static TSCPrintManager sInstance;
    /**
     * Set when a label is handed to BleManager, and cleared only in next, after the label's last
     * packet or a failure.
     */
    private boolean isPrinting;
    private final LinkedList<TSCTableInfoBean> mOrderList = new LinkedList<>();
    private final ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    public static synchronized TSCPrintManager getInstance() {
        if (sInstance == null) {
            sInstance = new TSCPrintManager();
        }
        return sInstance;
    }

    /**
     * Dropped when no printer is connected, as ESCPrintManager does.
     */
    public synchronized void queueOrderDataAll(List<TSCTableInfoBean> list) {
        BleDevice device = WXApplication.getInstance().bleDevice;
        // The connection is checked only here; startPrint later writes without checking it again.
        if (list == null || device == null || !BleManager.getInstance().isConnected(device)) {
            return;
        }
        mOrderList.addAll(list);
        mThreadPool.execute(this::startPrint);
    }

    private synchronized void startPrint() {
        if (mOrderList.isEmpty() || isPrinting) {
            return;
        }
        isPrinting = true;
        try {
            BleManager.getInstance().write(WXApplication.getInstance().bleDevice, ESCPrintManager.UUID_SERVICE,
                    ESCPrintManager.UUID_CHARACTERISTIC_WRITE, label(mOrderList.removeFirst()), new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // Success fires for each written packet. Only the final one, where
                            // current equals total, releases the next label.
                            if (current == total) {
                                next();
                            }
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            next();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            next();
        }
    }

    private synchronized void next() {
        isPrinting = false;
        mThreadPool.execute(this::startPrint);
    }

    /**
     * Fixed layout: six text rows at x 20, from y 10 to y 245, then a QR code at x 280, y 170 only
     * when bp_qrcode is non-empty, then a single print command.
     */
    private static byte[] label(TSCTableInfoBean info) {
        LabelCommand lc = ESCPrintManager.newLabelCommand();
        text(lc, 20, 10, LabelCommand.FONTMUL.MUL_1, info.getBp_shop_name());
        text(lc, 20, 45, LabelCommand.FONTMUL.MUL_2, info.getBp_title());
        text(lc, 20, 110, LabelCommand.FONTMUL.MUL_2, info.getTitle());
        text(lc, 20, 170, LabelCommand.FONTMUL.MUL_1, info.getDesc());
        text(lc, 20, 210, LabelCommand.FONTMUL.MUL_1, info.getBp_order_id());
        text(lc, 20, 245, LabelCommand.FONTMUL.MUL_1, info.getBp_date() + " " + info.getBp_time());
        if (!TextUtils.isEmpty(info.getBp_qrcode())) {
            lc.addQRCode(280, 170, LabelCommand.EEC.LEVEL_Q, 4, LabelCommand.ROTATION.ROTATION_0, info.getBp_qrcode());
        }
        lc.addPrint(1, 1);
        return ESCPrintManager.ByteTo_byte(lc.getCommand());
    }

    private static void text(LabelCommand lc, int x, int y, LabelCommand.FONTMUL yMul, String s) {
        // The width multiplier stays MUL_1, so rows passed MUL_2 print twice as tall but not
        // wider.
        lc.addText(x, y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, yMul, s);
    }
}
