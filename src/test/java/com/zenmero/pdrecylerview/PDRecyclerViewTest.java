package com.zenmero.pdrecylerview;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PDRecyclerViewTest {

    @Test
    public void loadMoreViewInflatesItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultLoadMoreView view = new DefaultLoadMoreView(activity);
        assertNotNull(view.findViewById(R.id.loading_text));
    }
}
