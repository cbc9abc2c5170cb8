/*
 * A fragment hands its host an integer action code along with a Bundle of parameters.
 */
package com.obronor.edit.base;

import android.os.Bundle;

/**
 * 用来实现Fragment与其Activity之间的交互
 */
public interface FragmentInteraction {
    void onPendingAction(int action, Bundle params);
}
