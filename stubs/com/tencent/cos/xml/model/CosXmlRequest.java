// Stand-in for Tencent COS (com.tencent.cos.xml): a request.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
