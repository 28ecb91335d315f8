/*
 * Drives the picture browser under Robolectric with image URLs served by the test backend, and
 * checks what the download button does. open builds the activity with the IMAGE_LIST and POSITION
 * extras, and title reads the "n / total" counter from the title bar. One test swipes to the
 * second picture, waits until the picture helper's cache holds it, then saves it and checks that a
 * JPEG file lands in the save folder. The other checks that a removed card and a picture that was
 * never cached each give their own failure toast and write no file.
 */
package com.calbedor.plugin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.mainlib.common.view.AHPictureViewPage;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PictureBrowserActivityTest extends LiveTestSupport {

    /**
     * Runs the activity through setup (create, start, resume), so its views exist and the counter
     * already reflects the starting position.
     */
    private PictureBrowserActivity open(String[] images, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBrowserActivity.class);
        intent.putExtra("IMAGE_LIST", images);
        intent.putExtra("POSITION", position);
        return Robolectric.buildActivity(PictureBrowserActivity.class, intent).setup().get();
    }

    private static String title(PictureBrowserActivity activity) {
        ViewGroup bar = activity.findViewById(R.id.picture_content_title);
        // Relies on the counter being the title bar's second child; a layout that reorders the bar
        // breaks this cast or reads the wrong view.
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }

    @Test
    public void swipedToPictureIsSavedToTheGallery() throws Exception {
        String base = backend.getUrl() + "/img/";
        final String[] images = {base + "browse_a.jpg", base + "browse_b.jpg?w=640", base + "browse_c.png"};
        // Saving checks the storage state, so it must report mounted here; otherwise the click
        // takes the no-card branch checked in the other test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PictureBrowserActivity activity = open(images, 0);
        AHPictureViewPage pager = activity.findViewById(R.id.picture_content_browser);
        // The counter is one-based: position 0 of three pictures reads "1 / 3".
        assertEquals("1 / 3", title(activity));

        pager.setCurrentItem(1);
        assertEquals("2 / 3", title(activity));
        // The save reads the bitmap from the picture helper's cache, keyed by the full URL
        // including its query, so clicking before it loads would take the failure branch.
        assertTrue("shown picture loaded", idleUntil(() -> AHPictureHelper.getInstance().getFromCache(images[1]) != null));

        activity.findViewById(R.id.picture_content_download).performClick();
        assertEquals(activity.getString(R.string.save_image_success), ShadowToast.getTextOfLatestToast());
        // the query is dropped from the name; the picture is written as a JPEG into the pictures folder
        File saved = new File(DiskUtil.SaveDir.getSDCARD(), "browse_b.jpg");
        assertTrue(saved.isFile());
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertNotNull(bitmap);
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(saved);
        in.read(head);
        in.close();
        // JPEG data starts with the bytes FF D8, so the file's header proves the written format
        // independently of its name.
        assertTrue("JPEG", head[0] == (byte) 0xFF && head[1] == (byte) 0xD8);
    }

    @Test
    public void noCardOrNeverLoadedPictureIsNotSaved() {
        // no such image on the server: nothing reaches the cache
        PictureBrowserActivity activity = open(new String[]{backend.getUrl() + "/nothing/here"}, 0);
        // The storage state is changed after the activity opened, which shows that the check is
        // made when the button is clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.picture_content_download).performClick();
        assertEquals(activity.getString(R.string.save_sdcard_fail), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.picture_content_download).performClick();
        // With the card mounted, a picture that never reached the cache still fails, with a
        // different message from the no-card case.
        assertEquals(activity.getString(R.string.save_image_fail), ShadowToast.getTextOfLatestToast());
        String[] saved = DiskUtil.SaveDir.getSDCARD().list();
        // list() returns null when the folder was never created, so both null and an empty folder
        // count as nothing saved.
        assertEquals(0, saved == null ? 0 : saved.length);
    }
}
