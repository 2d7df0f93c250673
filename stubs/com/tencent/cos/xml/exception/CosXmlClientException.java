// Stand-in for Tencent COS (com.tencent.cos.xml): a client-side upload failure.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
