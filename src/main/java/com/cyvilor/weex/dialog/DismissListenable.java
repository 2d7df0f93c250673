/*
 * Something that can report whether it is showing and accept a dismiss listener.
 */
package com.cyvilor.weex.dialog;

public interface DismissListenable {
    void setOnDismissListener(OnDismissListener listener);

    boolean isShowing();
}
