// Stands in for the Weex SDK.
package com.taobao.weex.ui.action;

public class BasicComponentData<T> {
    public final String mRef;
    public final String mComponentType;

    public BasicComponentData(String ref, String componentType) {
        mRef = ref;
        mComponentType = componentType;
    }
}
