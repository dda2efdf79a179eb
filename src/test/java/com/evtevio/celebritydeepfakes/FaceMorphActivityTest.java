/*
 * Robolectric test of the launcher that seeds the data directory with two JPEG faces and one
 * non-JPEG file. It checks that onCreate lists only the JPEGs, newest first, and records a
 * non-zero centre area. It also checks that a tap on the centre area starts PickWebImageActivity
 * for a result, and which face each returned result puts into img_face.
 */
package com.evtevio.celebritydeepfakes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceMorphActivityTest {

    @Test
    public void startsWithSavedFacesAndShowsTheChosenOne() throws Exception {
        File older = TestImages.write(new File(TestImages.dataDir(), "celeb_1.jpg"), TestImages.picture(30, 20, Bitmap.CompressFormat.JPEG, null));
        File newer = TestImages.write(new File(TestImages.dataDir(), "celeb_2.jpg"), TestImages.picture(40, 40, Bitmap.CompressFormat.JPEG, null));
        // A file not ending in .jpg in the same directory must be left out of faceList.
        TestImages.write(new File(TestImages.dataDir(), "notes.txt"), new byte[1]);
        // Explicit times in milliseconds make the order certain: 2000000 sorts before 1000000, so
        // celeb_2 comes first.
        older.setLastModified(1000000);
        newer.setLastModified(2000000);

        FaceMorphActivity activity = Robolectric.buildActivity(FaceMorphActivity.class).setup().get();
        // Idling runs the Runnable posted on center_rel, which records its size.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), FaceMorphActivity.faceList);
        assertTrue(FaceMorphActivity.centerRelWidth > 0 && FaceMorphActivity.centerRelHeight > 0);

        activity.findViewById(R.id.center_rel).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickWebImageActivity.class.getName(), started.intent.getComponent().getClassName());

        ImageView img_face = activity.findViewById(R.id.img_face);
        // The two faces differ in width, 30 against 40, so the drawable's width tells which file
        // was shown.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("uri", older.getPath()));
        assertEquals(30, img_face.getDrawable().getIntrinsicWidth());
        // The web path returns no extras: the face first in faceList is shown.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(40, img_face.getDrawable().getIntrinsicWidth());
    }
}
