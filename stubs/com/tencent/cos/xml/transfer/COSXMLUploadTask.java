// Stand-in for Tencent COS (com.tencent.cos.xml): one upload, copying the file into the local bucket folder.
package com.tencent.cos.xml.transfer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class COSXMLUploadTask {
    private volatile CosXmlResultListener listener;

    COSXMLUploadTask(CosXmlService service, String bucket, String key, String srcPath) {
        // The file is copied into the local bucket folder on the main looper, where the COS SDK
        // sends it over the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            COSXMLUploadTaskResult result = null;
            CosXmlClientException clientException = null;
            CosXmlServiceException serviceException = null;
            try {
                if (service.getCredentialProvider().getCredentials().getExpiredTime() < System.currentTimeMillis() / 1000) {
                    serviceException = new CosXmlServiceException("ExpiredToken");
                } else {
                    File dest = new File(service.bucketDir(bucket), key);
                    dest.getParentFile().mkdirs();
                    try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    result = new COSXMLUploadTaskResult(key, Uri.fromFile(dest).toString());
                }
            } catch (Exception e) {
                clientException = new CosXmlClientException(e.toString(), e);
            }
            if (listener == null) return;
            if (result != null) listener.onSuccess(new CosXmlRequest(), result);
            else listener.onFail(new CosXmlRequest(), clientException, serviceException);
        });
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.listener = listener;
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public final String key;
        /** file: URL of the stored object. */
        public final String accessUrl;

        COSXMLUploadTaskResult(String key, String accessUrl) {
            this.key = key;
            this.accessUrl = accessUrl;
        }

        public String printResult() {
            return key + " -> " + accessUrl;
        }
    }
}
