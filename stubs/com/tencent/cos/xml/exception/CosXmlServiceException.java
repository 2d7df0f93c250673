// Stand-in for Tencent COS (com.tencent.cos.xml): an upload refused by the service.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
