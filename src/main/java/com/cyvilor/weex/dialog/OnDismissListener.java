/*
 * Callback that receives the dismissed object itself.
 */
package com.cyvilor.weex.dialog;

public interface OnDismissListener {
    void onDismiss(DismissListenable dialog);
}
