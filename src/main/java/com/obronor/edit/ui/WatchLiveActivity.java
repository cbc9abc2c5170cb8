/*
 * Packs a play URL, room id, anchor name and anchor uid into a Bundle under "extra-" keys and
 * starts this activity from the given context. The activity itself adds no behaviour beyond
 * Activity.
 */
package com.obronor.edit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WatchLiveActivity extends Activity{
    public static final int INTERACTION_TYPE_INVITE = 0x1;
    /**
     * Arguments are stored as given, so a null value is put into the Bundle as null.
     */
    public static void startActivity(Context context, String playUrl, String roomID, String anchorName,
                                      String anchorUID) {
        Intent intent = new Intent(context, WatchLiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra-room-id", roomID);
        bundle.putString("extra-play-url", playUrl);
        bundle.putString("extra-name", anchorName);
        bundle.putString("extra-anchor-uid", anchorUID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
