/*
 * Supplies Tencent Cloud COS clients with one fixed set of temporary session credentials given at
 * construction; every refresh the base provider asks for rebuilds those same credentials rather
 * than fetching new ones.
 */
package com.cyvilor.weex.utils;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

public class CosCredentialProvide extends BasicLifecycleCredentialProvider {

    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long expiredTime;
    private long beginTime;

    public CosCredentialProvide(String tmpSecretId, String tmpSecretKey, String sessionToken, long expiredTime, long beginTime) {
        this.tmpSecretId = tmpSecretId;
        this.tmpSecretKey = tmpSecretKey;
        this.sessionToken = sessionToken;
        this.expiredTime = expiredTime;
        this.beginTime = beginTime;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        // The constructor takes expiredTime before beginTime, but SessionQCloudCredentials is
        // passed beginTime first.
        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, beginTime, expiredTime);
    }
}
