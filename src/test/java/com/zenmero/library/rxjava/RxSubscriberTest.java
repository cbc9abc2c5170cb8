/*
 * Checks how RxSubscriber reports errors: the loading dialog shown on subscribe closes on error.
 * OnError gets a message that depends on whether a network is active. Any OnNext fails the test,
 * since only errors are emitted.
 */
package com.zenmero.library.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class RxSubscriberTest {
    private final List<String> mErrors = new ArrayList<>();

    /**
     * showDialog decides whether subscribing shows a loading dialog; errors are collected in
     * mErrors in arrival order.
     */
    private RxSubscriber<String> subscriber(Context context, boolean showDialog) {
        return new RxSubscriber<String>(context, showDialog) {
            @Override
            protected void OnNext(String s) {
                fail("OnNext after an error");
            }

            @Override
            protected void OnError(String message) {
                mErrors.add(message);
            }
        };
    }

    @Test
    public void errorEndsTheDialogAndSaysWhy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublishSubject<String> request = PublishSubject.create();
        // Subscribing with showDialog true shows the dialog at once, before any item.
        request.subscribe(subscriber(activity, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // With a network present, an IOException gives the generic retry message.
        request.onError(new IOException("timeout"));
        assertFalse(dialog.isShowing());
        assertEquals("请求失败，请稍后重试", mErrors.get(0));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same kind of error yields the network-unavailable message
        // instead; showDialog is false here, so no dialog is involved.
        shadowOf(manager).setActiveNetworkInfo(null);
        Observable.<String>error(new IOException("offline")).subscribe(subscriber(activity, false));
        assertEquals("网络不可用，请检查网络设置", mErrors.get(1));
    }
}
