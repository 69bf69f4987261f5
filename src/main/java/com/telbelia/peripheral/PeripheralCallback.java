/*
 * Lets the peripheral operations report their outcome asynchronously through a Bundle, with one
 * method for success and one for failure.
 */
package com.telbelia.peripheral;

import android.os.Bundle;

/**
 * 设备调用回调函数
 * 调用接口返回信息通过此接口通知调用方
 */

public interface PeripheralCallback {
    public void onSuccess(Bundle bundle);
    public void onFail(Bundle bundle);
}
