/*
 * Lets Weex pages scan for Bluetooth LE devices, connect to a printer and queue print jobs. Every
 * result goes back to JavaScript as a JSON string {code, message, data} through
 * invokeAndKeepAlive, so one callback receives a stream of events. The codes used are 8 for a new
 * device, 0 for scan end, 9 for Bluetooth off, 2 for connecting, 3 for connected, 5 for a failed
 * connection and 6 for a failed auto-connect. The connected device is kept in
 * WXApplication.bleDevice, and its address is saved under "ble_mac_address".
 * autoConnectLastPeripheral loads that address into mMac, and a later scan uses mMac to reconnect
 * when the same device appears.
 */
package com.cyvilor.weex.extend.module;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;
import android.util.Log;

import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.bean.TableInfoBean;
import com.cyvilor.weex.utils.ESCPrintManager;
import com.cyvilor.weex.utils.WXSharedPreferenceUtil;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleWXOperateEventModule extends WXModule {

    /**
     * Cleared at each scan start. It then collects every named device reported during that scan.
     */
    private List<BleDevice> mScanResultList = new ArrayList<>();
    /**
     * Set only by autoConnectLastPeripheral and null before then, so a scan run first never
     * triggers an auto-connect.
     */
    private String mMac;

    /**
     * 扫描
     */
    @JSMethod()
    public void beginScanPeripheral(final JSCallback callback) {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                mScanResultList.clear();
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 8);
                    jsonObject.put("message", "搜索到新的设备");

                    JSONObject map = new JSONObject();

                    // An unnamed device is not stored. Because the return is inside the try block,
                    // no code-8 event is sent for it either.
                    if (TextUtils.isEmpty(bleDevice.getDevice().getName())) {
                        return;
                    }

                    mScanResultList.add(bleDevice);

                    // The whole map is rebuilt each time, so every code-8 event carries all named
                    // devices seen so far. The map is keyed by MAC address, so a device reported
                    // twice appears once.
                    for (int i = 0; i < mScanResultList.size(); i++) {
                        BleDevice item = mScanResultList.get(i);
                        map.put(item.getMac(), item.getDevice().getName());
                    }
                    // A match starts autoConnect while the scan keeps running, because autoConnect
                    // does not cancel the scan. This can happen on each report of that device.
                    if (!TextUtils.isEmpty(mMac) && bleDevice.getMac().equals(mMac)) {
                        autoConnect(callback, mMac);
                    }

                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    jsonObject.put("message", "扫描结束");

                    JSONObject map = new JSONObject();

                    // Uses the library's own list, which may include unnamed devices. org.json
                    // drops a key whose value is null, so such devices are left out of the map.
                    for (int i = 0; i < scanResultList.size(); i++) {
                        BleDevice item = scanResultList.get(i);
                        map.put(item.getMac(), item.getDevice().getName());
                    }

                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());
            }
        });

    }

    /**
     * 自动连接上次连接的打印机
     */
    @JSMethod()
    public void autoConnectLastPeripheral(JSCallback callback) {

        //1.如果蓝牙没有开启 引导开启蓝牙   // {"message":"蓝牙未开启,请在于弹窗允许开启","code":9,"data":{}}
        if (!BleManager.getInstance().isBlueEnable()) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 9);
                jsonObject.put("message", "蓝牙未开启,请在于弹窗允许开启");
                JSONObject map = new JSONObject();
                jsonObject.put("data", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.invokeAndKeepAlive(jsonObject.toString());

            // Asks the system to turn Bluetooth on without waiting. The 2-second sleep below gives
            // it time, but it blocks the calling thread; it is skipped when Bluetooth is on.
            BleManager.getInstance().enableBluetooth();
        }

        // Runs on whichever thread called the method. If Bluetooth is still off, that thread is
        // blocked for two seconds.
        try {
            //蓝牙未开启时等待两秒 方便判断蓝牙是否开启成功
            if (!BleManager.getInstance().isBlueEnable()) {
                Thread.sleep(2000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // If Bluetooth is still off after the wait, the method returns, and the code-9 event is
        // the only reply.
        if (!BleManager.getInstance().isBlueEnable()) {
            return;
        }

        // Loads the address saved by the last successful connect and keeps it in mMac for later
        // scans as well.
        mMac = WXSharedPreferenceUtil.getInstance().getString("ble_mac_address");

        Log.e("JSON", "" + mMac);

        //2.获取上次成功连接的mac地址
        if (!TextUtils.isEmpty(mMac)) {

            //2.1 如果已经连接 不用再次连接  // {"message":"已连接","code":3,"data":{}}
            if (WXApplication.getInstance().bleDevice != null) {
                // A device that is already connected is reported as code 3 without a second
                // connect.
                if (BleManager.getInstance().isConnected(WXApplication.getInstance().bleDevice)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 3);
                        jsonObject.put("message", "已连接");
                        JSONObject map = new JSONObject();
                        jsonObject.put("data", map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.invokeAndKeepAlive(jsonObject.toString());
                } else {
                    //2.2 封装自动连接方法
                    autoConnect(callback, this.mMac);
                }
            } else {
                //2.2 封装自动连接方法
                autoConnect(callback, this.mMac);
            }

        } else {
            //连接失败 // {"message":"自动连接失败","code":6,"data":{}}
            JSONObject jsonObject = new JSONObject();
            // No saved address means there is nothing to reconnect to, so code 6 is sent at once.
            try {
                jsonObject.put("code", 6);
                jsonObject.put("message", "自动连接失败");
                JSONObject map = new JSONObject();
                jsonObject.put("data", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.invokeAndKeepAlive(jsonObject.toString());
        }
    }

    /**
     * 通过指定的mac地址来连接打印机
     */
    @JSMethod()
    public void connectPeripheral(String mac, final JSCallback callback) {
        // An empty address returns without any callback event.
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        // The scan is stopped first, so scan callbacks no longer fire during a manual connect.
        BleManager.getInstance().cancelScan();

        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 2);
                    jsonObject.put("message", "开始连接");
                    JSONObject map = new JSONObject();
                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // Clears the shared connection so the "already connected" check in
                // autoConnectLastPeripheral fails and a new connection is tried.
                WXApplication.getInstance().bleDevice = null;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 5);
                    jsonObject.put("message", "连接失败");
                    JSONObject map = new JSONObject();
                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                WXApplication.getInstance().bleDevice = bleDevice;
                // Persisting the address is what lets autoConnectLastPeripheral and scan-time
                // auto-connect find this printer later.
                WXSharedPreferenceUtil.getInstance().putString("ble_mac_address", bleDevice.getMac());

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 3);
                    jsonObject.put("message", "连接成功");
                    JSONObject map = new JSONObject();
                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // A disconnect is reported with the same code 5 and message as a connect failure,
                // so JavaScript cannot tell the two apart.
                WXApplication.getInstance().bleDevice = null;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 5);
                    jsonObject.put("message", "连接失败");
                    JSONObject map = new JSONObject();
                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());

            }
        });
    }

    @JSMethod()
    public void bluetoothPrinte(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        Log.e("JSON", json);

        try {
            // Expects an array of objects, each with board_sn_id, shop_name, board_num and url. A
            // missing key throws JSONException. Items before the bad one are already queued, and
            // later ones are skipped.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String board_sn_id = jsonObject.getString("board_sn_id");
                String shop_name = jsonObject.getString("shop_name");
                String board_num = jsonObject.getString("board_num");
                String url = jsonObject.getString("url");

                TableInfoBean tableInfoBean = new TableInfoBean(board_sn_id, shop_name, board_num, url);
                // Beans are handed to ESCPrintManager one by one, in array order.
                ESCPrintManager.getInstance().queueOrderData(tableInfoBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //工具类---------------------------------------------------------------------------------------

    public static void autoConnect(JSCallback callback, String mac) {
        // Static and uses no instance state, so both the scan callback and
        // autoConnectLastPeripheral can call it. It mirrors connectPeripheral, but reports failure
        // and disconnect as code 6 and does not cancel a running scan.
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 2);
                    jsonObject.put("message", "开始自动连接");
                    JSONObject map = new JSONObject();
                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                WXApplication.getInstance().bleDevice = null;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 6);
                    jsonObject.put("message", "自动连接失败");
                    JSONObject map = new JSONObject();
                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Like the manual connect, success updates the shared device and the saved
                // address.
                WXApplication.getInstance().bleDevice = bleDevice;
                WXSharedPreferenceUtil.getInstance().putString("ble_mac_address", bleDevice.getMac());

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 3);
                    jsonObject.put("message", "自动连接成功");
                    JSONObject map = new JSONObject();
                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Clearing the shared device here means the next autoConnectLastPeripheral call
                // tries to connect again.
                WXApplication.getInstance().bleDevice = null;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 6);
                    jsonObject.put("message", "自动连接失败");
                    JSONObject map = new JSONObject();
                    jsonObject.put("data", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invokeAndKeepAlive(jsonObject.toString());

            }
        });
    }

}
