// Stand-in for the XG push SDK (com.tencent.android.tpush): answer of a registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    /** data is the device token (String). */
    void onSuccess(Object data, int flag);
}
