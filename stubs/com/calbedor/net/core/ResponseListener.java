// Stand-in for the host's network library servant callback; called on the Android main thread.
package com.calbedor.net.core;

import com.calbedor.net.error.AHError;

public abstract class ResponseListener<T> {

    public abstract void onReceiveData(T data, EDataFrom from, Object tag);

    public void onFailure(AHError error, Object tag) {
    }

    public void onCancel(Object tag) {
    }
}
