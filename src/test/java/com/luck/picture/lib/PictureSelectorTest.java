package com.luck.picture.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.GridView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    @Test
    public void pickerListsStoredImagesAndReturnsThePickedOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File older = new File(dir, "a.jpg");
        File newer = new File(dir, "b.png");
        File video = new File(dir, "c.mp4");
        for (File f : new File[]{older, newer, video}) {
            f.createNewFile();
        }
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelector.create(host).openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9).selectionMode(PictureConfig.MULTIPLE).forResult(PictureConfig.CHOOSE_REQUEST);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, started.requestCode);

        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        GridView grid = picker.findViewById(android.R.id.list);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        picker.findViewById(android.R.id.button1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<LocalMedia> picked = PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(newer.getPath(), picked.get(0).getPath());
        assertEquals(PictureConfig.TYPE_IMAGE, picked.get(0).getMimeType());
        assertEquals("image/png", picked.get(0).getPictureType());
    }
}
