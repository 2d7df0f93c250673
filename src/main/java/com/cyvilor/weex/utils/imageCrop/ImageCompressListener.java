/*
 * Callback that receives the Base64 text and the compressed file once a compression succeeds.
 */
package com.cyvilor.weex.utils.imageCrop;

import java.io.File;

public interface ImageCompressListener {

    void onCompressEncryptSuccess(String base64, File file);
}
