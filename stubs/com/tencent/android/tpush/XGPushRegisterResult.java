// Stand-in for the XG push SDK (com.tencent.android.tpush): a registration result.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "token=" + token;
    }
}
