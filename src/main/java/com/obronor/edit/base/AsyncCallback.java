/*
 * Reports an asynchronous outcome as a Bundle, plus the error when it fails.
 */
package com.obronor.edit.base;

import android.os.Bundle;

public interface AsyncCallback {
    void onSuccess(Bundle bundle);
    void onFailure(Bundle bundle, Throwable error);
}
