// Stand-in for FastBle (com.clj.fastble, the BLE printer device): a failed BLE operation.
package com.clj.fastble.exception;

public class BleException extends Exception {
    public BleException(String description) {
        super(description);
    }

    public String getDescription() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "BleException{description='" + getMessage() + "'}";
    }
}
