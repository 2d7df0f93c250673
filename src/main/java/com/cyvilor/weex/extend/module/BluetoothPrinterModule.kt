/*
 * Exposes a Bluetooth LE printer to Weex JavaScript: scanning for named devices, connecting by
 * MAC, reconnecting to the last saved MAC, reporting or dropping the current connection, and
 * queueing print jobs. The connected device is shared through WXApplication.bleDevice, and each
 * successful connect saves its MAC under "ble_mac_address", so a connect must succeed once before
 * autoConnectLastPeripheral has an address to use. Scan state is shared through
 * WXApplication.isScan, which lets a new scan or a manual connect stop a running scan first. The
 * print methods parse JSON with Gson and hand the beans to the ESCPrintManager or TSCPrintManager
 * queues.
 */
package com.cyvilor.weex.extend.module

import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.bean.PaymentHandoverBean
import com.cyvilor.weex.bean.RetailOrderBean
import com.cyvilor.weex.bean.TSCTableInfoBean
import com.cyvilor.weex.bean.TakeawayOrderData
import com.cyvilor.weex.utils.ESCPrintManager
import com.cyvilor.weex.utils.TSCPrintManager
import com.cyvilor.weex.utils.WXSharedPreferenceUtil
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.json.JSONException
import org.json.JSONObject

class BluetoothPrinterModule : WXModule() {
    /**
     * Set only by autoConnectLastPeripheral, from the MAC saved in preferences.
     */
    private var mMac: String? = null
    /**
     * 蓝牙搜索结果临时集合
     */
    var mScanResultList: MutableList<BleDevice> = ArrayList()

    /**
     * Stops a running scan, then starts a new one; the callback is kept alive, so JS gets a
     * MAC-to-name map after each named hit and once more at the end. If Bluetooth is off, it gets
     * a single plain message instead.
     */
    @JSMethod
    fun beginScanPerpheral(callback: JSCallback) {
        if (WXApplication.getInstance().isScan) {
            BleScanner.getInstance().stopLeScan()
        }
        if (BleManager.getInstance().isBlueEnable) {
            BleManager.getInstance().scan(object : BleScanCallback() {
                override fun onScanStarted(success: Boolean) {
                    mScanResultList.clear()
                    WXApplication.getInstance().isScan = true
                }

                override fun onScanning(bleDevice: BleDevice?) {
                    try {
                        if (bleDevice?.device != null) {
                            val deviceName = bleDevice.device.name
                            if (!TextUtils.isEmpty(deviceName)) {
                                mScanResultList.add(bleDevice)
                                val jsonObject = JSONObject()
                                // The whole map is rebuilt each time, so JS always receives the
                                // cumulative result; a device reported twice adds two list
                                // entries, but put() with the same MAC overwrites, leaving one key
                                // per MAC.
                                for (item in mScanResultList) {
                                    jsonObject.put(item.mac, item.device.name)
                                }
                                callback.invokeAndKeepAlive(jsonObject.toString())
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {
                    WXApplication.getInstance().isScan = false
                    try {
                        val jsonObject = JSONObject()
                        // Uses the module's own list rather than scanResultList, so only devices
                        // with a name are reported.
                        for (item in mScanResultList) {
                            jsonObject.put(item.mac, item.device.name)
                        }
                        callback.invokeAndKeepAlive(jsonObject.toString())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                }
            })
        } else {
            callback.invoke("请先打开蓝牙")
        }
    }

    /**
     * If a MAC is saved and the shared device is still connected, replies at once with code "0"
     * and the device name. Otherwise it reconnects through autoConnect, whose callbacks give the
     * reply. With no saved MAC, it replies with code "1".
     */
    @JSMethod
    fun autoConnectLastPeripheral(callback: JSCallback) {
        val jsonObject = JSONObject()
        if (BleManager.getInstance().isBlueEnable) {
            mMac = WXSharedPreferenceUtil.getInstance().getString("ble_mac_address")
            if (!TextUtils.isEmpty(mMac)) {
                if (WXApplication.getInstance().bleDevice != null) {
                    if (BleManager.getInstance().isConnected(WXApplication.getInstance().bleDevice)) {
                        jsonObject.put("code", "0")
                        jsonObject.put("message", "自动连接成功")
                        jsonObject.put("perpheralName", WXApplication.getInstance().bleDevice.device.name)
                        callback.invoke(jsonObject.toString())
                    } else {
                        // The result reaches JS only through autoConnect's callbacks.
                        autoConnect(mMac!!, callback)
                        jsonObject.put("message", "自动连接成功")
                        jsonObject.put("perpheralName", mMac)
                    }
                } else {
                    autoConnect(mMac!!, callback)
                    jsonObject.put("message", "自动连接成功")
                    jsonObject.put("perpheralName", mMac)
                }
            } else {
                jsonObject.put("code", "1")
                jsonObject.put("message", "自动连接失败")
                callback.invoke(jsonObject.toString())
            }
        } else {
            jsonObject.put("code", "1")
            jsonObject.put("message", "请先打开蓝牙")
            callback.invoke("请先打开蓝牙")
        }
    }

    /**
     * The callback is kept alive and receives "1" on connect and "0" on failure, a later
     * disconnect, or an exception thrown while starting.
     */
    @JSMethod
    fun connectPeripheral(mac: String, callback: JSCallback) {
        try {
            if (WXApplication.getInstance().isScan) {
                // The cancel is queued on the main thread, so the connect call below may start
                // before the scan is actually cancelled.
                WXApplication.getInstance().mMainHandler.post {
                    // 手动指定扫描设备连接要停止扫描
                    BleManager.getInstance().cancelScan()
                }
            }
            BleManager.getInstance().connect(mac, object : BleGattCallback() {
                override fun onStartConnect() {
                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    callback.invokeAndKeepAlive("0")
                }

                override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                    WXApplication.getInstance().bleDevice = bleDevice
                    // This saved MAC is what autoConnectLastPeripheral reads on a later launch.
                    WXSharedPreferenceUtil.getInstance().putString("ble_mac_address", bleDevice.mac)
                    callback.invokeAndKeepAlive("1")
                }

                override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                    // Clearing the shared device makes getConnectedPeripheral reply "" and makes
                    // autoConnectLastPeripheral reconnect instead of reporting success.
                    WXApplication.getInstance().bleDevice = null
                    callback.invokeAndKeepAlive("0")
                }
            })
        } catch (e: Exception) {
            callback.invoke("0")
            e.printStackTrace()

        }
    }

    /**
     * Expects a JSON array of TSCTableInfoBean and queues the whole list in one call; parse errors
     * are only printed, and JS gets no reply either way.
     */
    @JSMethod
    fun bluetoothPrinteUsingTscCommand(printJSON: String) {
        if (TextUtils.isEmpty(printJSON)) return
        try {
            val data: ArrayList<TSCTableInfoBean> = Gson().fromJson(printJSON, object : TypeToken<ArrayList<TSCTableInfoBean>>() {}.type)
            TSCPrintManager.getInstance().queueOrderDataAll(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the system Bluetooth settings only while Bluetooth is off; FLAG_ACTIVITY_NEW_TASK is
     * required because the activity is started from the application context.
     */
    @JSMethod
    fun openSettings() {
        try {
            if (!BleManager.getInstance().isBlueEnable) {
                val intent = Intent()
                intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                WXApplication.getInstance().startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only on the device held in WXApplication.bleDevice: if it is connected, disconnects it
     * and clears the shared reference.
     */
    @JSMethod
    fun disconnectPeripheral(mac: String) {
        if ((WXApplication.getInstance().bleDevice != null) && BleManager.getInstance().isConnected(WXApplication.getInstance().bleDevice)) {
            BleManager.getInstance().disconnect(WXApplication.getInstance().bleDevice)
            WXApplication.getInstance().bleDevice = null
        }
    }

    /**
     * Replies with a one-entry JSON object mapping MAC to name, or with "" when nothing is
     * connected or an error occurs.
     */
    @JSMethod
    fun getConnectedPeripheral(callback: JSCallback) {
        try {
            if ((WXApplication.getInstance().bleDevice != null) && BleManager.getInstance().isConnected(WXApplication.getInstance().bleDevice)) {
                val jsonObject = JSONObject()
                jsonObject.put(WXApplication.getInstance().bleDevice.mac, WXApplication.getInstance().bleDevice.device.name)
                callback.invoke(jsonObject.toString())
            } else {
                callback.invoke("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke("")
        }

    }

    /**
     * The "project" field selects the bean: "retail_handover" queues one PaymentHandoverBean,
     * "retail_takeout" a TakeawayOrderData, and any other value a RetailOrderBean. A missing
     * "project" key or invalid JSON throws JSONException to the caller, since nothing here catches
     * it.
     */
    @JSMethod
    fun bluetoothPrinte(printJSON: String) {
        if (TextUtils.isEmpty(printJSON)) return
        Log.e("JSON", printJSON)
        val json = JSONObject(printJSON)
        when (json.getString("project")) {
            "retail_handover" -> {
                val data = Gson().fromJson(printJSON, PaymentHandoverBean::class.java)
                ESCPrintManager.getInstance().queueOrderData(data)
            }
            "retail_takeout" -> {
                val data = Gson().fromJson(printJSON, TakeawayOrderData::class.java)
                // printNumber 3 runs times = 1..3 and queues three separate copy() objects; a
                // value of 1, 0 or less queues the parsed bean once.
                if (data.printNumber > 1) {
                    for (times in 1..data.printNumber) {
                        ESCPrintManager.getInstance().queueOrderData(data.copy())
                    }
                } else {
                    ESCPrintManager.getInstance().queueOrderData(data)
                }
            }
            else -> {
                val data = Gson().fromJson(printJSON, RetailOrderBean::class.java)
                if (data.printNumber > 1) {
                    for (times in 1..data.printNumber) {
                        ESCPrintManager.getInstance().queueOrderData(data.copy())
                    }
                } else {
                    ESCPrintManager.getInstance().queueOrderData(data)
                }
            }
        }
    }

    companion object {
        /**
         * Reports "0" on success and "1" on failure or disconnect, matching the code values
         * autoConnectLastPeripheral sends; this is the reverse of connectPeripheral's "1"/"0". It
         * lives in the companion object, so it needs no module instance.
         */
        fun autoConnect(mac: String, callback: JSCallback) {
            BleManager.getInstance().connect(mac, object : BleGattCallback() {
                override fun onStartConnect() {
                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    callback.invokeAndKeepAlive("1")
                }

                override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                    WXApplication.getInstance().bleDevice = bleDevice
                    WXSharedPreferenceUtil.getInstance().putString("ble_mac_address", bleDevice.mac)
                    callback.invokeAndKeepAlive("0")
                }

                override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                    WXApplication.getInstance().bleDevice = null
                    callback.invokeAndKeepAlive("1")
                }
            })
        }
    }
}
