/*
 * Carries one flag that tells EventBus subscribers whether a USB accessory was attached (true) or
 * detached (false).
 */
package com.cyvilor.printer;

/**
 * @描述 USB添加关闭状态传递对象
 */
public class UsbAccessoryEvent {

    // 构造器
    public UsbAccessoryEvent(boolean attached) {
        this.attached = attached;
    }

    private boolean attached;


    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }
}
