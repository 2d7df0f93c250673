// Stand-in for Tencent COS (com.tencent.cos.xml): the service, backed by buckets under the app's files dir.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlService {
    private final Context context;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext();
        this.credentialProvider = credentialProvider;
    }

    /** filesDir/cos/&lt;bucket&gt; */
    public File bucketDir(String bucket) {
        return new File(context.getFilesDir(), "cos/" + bucket);
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }
}
