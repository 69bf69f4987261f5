/*
 * Receives each iMateInfo operation's result Bundle: onSucceed on success, onError on failure.
 */
package com.melvitix.mydevice;

import android.os.Bundle;

public interface iMateCallback {
    void onSucceed(Bundle bundle);

    void onError(Bundle bundle);
}
