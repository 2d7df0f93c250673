// Stand-in for Tencent COS (com.tencent.cos.xml): a result.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
