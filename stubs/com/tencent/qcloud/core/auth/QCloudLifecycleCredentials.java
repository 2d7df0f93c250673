// Stand-in for Tencent COS (com.tencent.qcloud.core): credentials with a validity period.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    /** Unix seconds after which the credentials are refused. */
    long getExpiredTime();
}
