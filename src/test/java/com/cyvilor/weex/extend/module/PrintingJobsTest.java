/*
 * Tests the two Bluetooth printer modules against Robolectric's shadow BluetoothAdapter, with two
 * bonded devices, OTHER first and MAC second. Bytes sent to a printer collect in
 * BleManager.RECEIVED under its address; setUp clears it, and printed() polls it, decoded as GBK,
 * until every expected fragment appears. call() idles the main looper after each module call so
 * callbacks posted there have run; print jobs run on ESCPrintManager's thread pool, which is why
 * printed() polls. Replies are JSON or plain strings, and codes() reads each one's integer code.
 */
package com.cyvilor.weex.extend.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.provider.Settings;
import com.clj.fastble.BleManager;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.utils.ESCPrintManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintingJobsTest {
    private static final String MAC = "00:11:22:33:44:55", OTHER = "66:77:88:99:AA:BB";
    private WXApplication app;
    private BluetoothAdapter adapter;
    private WXSDKInstance inst;

    static class Rec implements JSCallback {
        final List<Object> got = new ArrayList<>();

        public void invoke(Object data) { got.add(data); }

        public void invokeAndKeepAlive(Object data) { got.add(data); }

        Object last() { return got.get(got.size() - 1); }

        List<Integer> codes() throws Exception {
            List<Integer> c = new ArrayList<>();
            for (Object o : got) c.add(new JSONObject((String) o).getInt("code"));
            return c;
        }
    }

    @Before
    public void setUp() {
        app = WXApplication.getInstance();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // LinkedHashSet keeps insertion order, so scans list OTHER before MAC.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (String[] d : new String[][]{{OTHER, "Scale"}, {MAC, "GP-58"}}) {
            BluetoothDevice dev = adapter.getRemoteDevice(d[0]);
            shadowOf(dev).setName(d[1]);
            bonded.add(dev);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        BleManager.RECEIVED.clear();
        inst = new WXSDKInstance(app);
    }

    private static void call(WXModule m, String method, Object... args) {
        WXSDKEngine.callMethod(m, method, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the print queues' threads run until the printer got every text; returns what it got (GBK). */
    private static String printed(String... texts) throws Exception {
        String s = "";
        // 500 rounds of 10 ms, about 5 s, after which the test fails showing what was received.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ByteArrayOutputStream b = BleManager.RECEIVED.get(MAC);
            s = b == null ? "" : new String(b.toByteArray(), Charset.forName("GBK"));
            boolean all = true;
            for (String t : texts) all &= s.contains(t);
            if (all) return s;
            Thread.sleep(10);
        }
        fail("printer got: " + s);
        // fail always throws, but Java still requires a return here.
        return s;
    }

    @Test
    public void bluetoothPrinterModuleConnects() {
        WXModule m = WXSDKEngine.createModule("BluetoothPrinterModule", inst);
        Rec scan = new Rec(), auto = new Rec(), conn = new Rec(), dev = new Rec(), auto2 = new Rec();
        call(m, "beginScanPerpheral", scan);
        // The scan answer maps each bonded address to its name, in bonded order.
        assertEquals("{\"" + OTHER + "\":\"Scale\",\"" + MAC + "\":\"GP-58\"}", scan.last());
        call(m, "autoConnectLastPeripheral", auto);
        // Nothing has been connected yet, so auto-connect fails with code "1".
        assertEquals(Arrays.asList("{\"code\":\"1\",\"message\":\"自动连接失败\"}"), auto.got);
        call(m, "connectPeripheral", MAC, conn);
        // The callback stays with the connection: "1" on connect, then "0" is appended when it
        // drops.
        assertEquals(Arrays.asList("1"), conn.got);
        call(m, "getConnectedPeripheral", dev);
        assertEquals("{\"" + MAC + "\":\"GP-58\"}", dev.last());
        call(m, "disconnectPeripheral", MAC);
        assertEquals(Arrays.asList("1", "0"), conn.got);
        call(m, "getConnectedPeripheral", dev);
        // An empty string means no device is connected.
        assertEquals("", dev.last());
        call(m, "autoConnectLastPeripheral", auto2);
        // Auto-connect now reaches the last connected device, which is kept on app.bleDevice.
        assertEquals(Arrays.asList("0"), auto2.got);
        assertEquals(MAC, app.bleDevice.getMac());
        call(m, "openSettings");
        // With Bluetooth on, openSettings starts nothing; once it is off, it opens the Bluetooth
        // settings.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(adapter).setEnabled(false);
        call(m, "openSettings");
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void bluetoothPrinterModulePrintsReceiptsAndLabels() throws Exception {
        WXModule m = WXSDKEngine.createModule("BluetoothPrinterModule", inst);
        call(m, "connectPeripheral", MAC, new Rec());
        // The printer drops while a receipt is on its way: that job fails, later ones print after reconnecting.
        WXSDKEngine.callMethod(m, "bluetoothPrinte", "{\"project\":\"retail_handover\",\"cashier_name\":\"小李\"}");
        // Submitting a no-op task and waiting for it gives the pool time to take up the queued
        // receipt before the printer is disconnected.
        Field pool = ESCPrintManager.class.getDeclaredField("mThreadPool");
        pool.setAccessible(true);
        ((ExecutorService) pool.get(ESCPrintManager.getInstance())).submit(() -> { }).get();
        BleManager.getInstance().disconnect(app.bleDevice);
        call(m, "connectPeripheral", MAC, new Rec());
        call(m, "bluetoothPrinte", "{\"project\":\"retail\",\"shop_name\":\"演示门店\",\"order_id\":\"R1001\","
                + "\"goods_list\":[{\"goodsName\":\"可乐\",\"num\":2,\"sellingPrice\":3.5,\"receivablePrice\":7}],\"printNumber\":2}");
        call(m, "bluetoothPrinte", "{\"project\":\"retail_handover\",\"cashier_name\":\"小王\"}");
        call(m, "bluetoothPrinte", "{\"project\":\"retail_takeout\",\"order_id\":\"T2001\",\"user\":{\"name\":\"李雷\"}}");
        call(m, "bluetoothPrinteUsingTscCommand", "[{\"bp_title\":\"取餐单\",\"title\":\"A12\"}]");
        String got = printed("订单号码：T2001\n", "TEXT 20,110,\"TSS24.BF2\",0,1,2,\"A12\"");
        // Splitting on the order line gives 3 parts, so it was printed twice, matching printNumber
        // 2.
        assertEquals(3, got.split("单号:R1001\n").length);
        // Name, quantity 2.0, price 3.5 and total 7.0 in fixed-width columns.
        assertTrue(got.contains("可乐         2.0  3.5  7.0\n"));
        assertTrue(got.contains("{BR1001"));
        assertTrue(got.contains("支付交接单\n"));
        assertTrue(got.contains("收银员:                     小王\n"));
        // The handover queued before the disconnect never reaches the printer.
        assertFalse(got.contains("小李"));
        assertTrue(got.contains("姓名：李雷\n"));
        assertTrue(got.contains("TEXT 20,45,\"TSS24.BF2\",0,1,2,\"取餐单\""));
    }

    @Test
    public void tscPrinterConnectsAndPrintsTableLabels() throws Exception {
        WXModule m = WXSDKEngine.createModule("TSCPrinter", inst);
        Rec conn = new Rec(), auto = new Rec(), scan = new Rec();
        call(m, "connectPeripheral", MAC, conn);
        // One callback gets two codes for a single connect, 2 then 3.
        assertEquals(Arrays.asList(2, 3), conn.codes());
        call(m, "bluetoothPrinte", "[{\"board_sn_id\":\"B01\",\"shop_name\":\"演示店\",\"board_num\":\"8\",\"url\":\"https://a.cn/t/8\"}]");
        // Waits until the output holds CASHDRAWER, then checks the QR and table-number commands.
        String got = printed("CASHDRAWER");
        assertTrue(got.contains("QRCODE 35,25,Q,7,A,0,\"https://a.cn/t/8\""));
        assertTrue(got.contains("TEXT 250,155,\"TSS24.BF2\",0,2,2,\"8桌\""));
        long t = System.nanoTime();
        call(m, "autoConnectLastPeripheral", auto);
        // Bluetooth is on, so the call answers at once rather than after two seconds.
        assertTrue(System.nanoTime() - t < 2_000_000_000L);
        assertEquals(Arrays.asList(3), auto.codes());
        // The saved printer is found after another device: one auto-connect, to it alone.
        call(m, "beginScanPeripheral", scan);
        // The whole reply sequence is compared, including its order.
        assertEquals(Arrays.asList(8, 2, 8, 3, 0), scan.codes());
        // The last reply's data maps MAC to its device name.
        assertEquals("GP-58", new JSONObject((String) scan.last()).getJSONObject("data").getString(MAC));
        assertEquals(MAC, app.bleDevice.getMac());
    }
}
