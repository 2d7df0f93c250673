// Stand-in for Tencent COS (com.tencent.qcloud.core): temporary session credentials.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final long expiredTime;

    /**
     * Only expiredTime is kept; the SDK's class also keeps the keys and token to sign requests.
     */
    public SessionQCloudCredentials(String secretId, String secretKey, String token, long beginTime, long expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public long getExpiredTime() {
        return expiredTime;
    }
}
