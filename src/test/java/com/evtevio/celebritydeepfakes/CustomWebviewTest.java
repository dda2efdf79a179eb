/*
 * Robolectric tests that drive the picker's webview context menu with a faked hit-test result,
 * then check what loading that image does. A good picture must be saved as a JPEG under the data
 * directory, have its landmarks inside the picture, and end the picker with RESULT_OK. A picture
 * with no usable face, or one that cannot be fetched, must bring up an alert dialog and leave the
 * picker open. Each load builds a new picker and waits for its progress dialog to close. The last
 * test checks ImageUtils.resizeBitmap's scaling arithmetic.
 */
package com.evtevio.celebritydeepfakes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomWebviewTest {
    /**
     * The face box covers 60 to 139 on both axes of a 200 x 200 picture; FaceDet widens it by a
     * tenth of its 80-pixel side, so the landmarks land at 52 and 147, well inside the picture.
     */
    private static final Rect INSIDE = new Rect(60, 60, 140, 140);
    private PickWebImageActivity activity;

    @Before
    public void setUp() {
        // The launcher records the centre area that loaded pictures are fitted to.
        Robolectric.buildActivity(FaceMorphActivity.class).setup();
        // Runs the Runnable that FaceMorphActivity posted on its centre area, so centerRelWidth
        // and centerRelHeight hold real sizes before any picker is built.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds a data URI of a 200 x 200 picture encoded in the given format, with the face
     * rectangle drawn only when face is not null.
     */
    private static String dataUri(String mime, Bitmap.CompressFormat format, Rect face) {
        return "data:" + mime + ";base64," + Base64.encodeToString(TestImages.picture(200, 200, format, face), Base64.DEFAULT);
    }

    /** Long-presses a hit in a new picker's webview and runs its Load image item; false when there is none. */
    private boolean load(int type, String extra) throws Exception {
        activity = Robolectric.buildActivity(PickWebImageActivity.class).setup().get();
        CustomWebview webview = (CustomWebview) ((ViewGroup) activity.findViewById(R.id.rel_web)).getChildAt(0);
        // Makes the webview report this hit type and extra, as if the user had long-pressed such
        // an element.
        shadowOf(webview).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        webview.createContextMenu(menu);
        // An empty menu means this hit type offers no image to load.
        if (menu.size() == 0)
            return false;
        assertEquals(activity.getString(R.string.load_image), menu.getItem(0).getTitle());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // Assumes the latest dialog is the progress dialog opened by the Load image action.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round
        // so callbacks posted by the background load can run and close the dialog.
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return true;
    }

    private void assertLoaded() throws Exception {
        // A successful load is expected to put its saved file first in faceList, inside the data
        // directory.
        File saved = new File(FaceMorphActivity.faceList.get(0));
        assertEquals(TestImages.dataDir(), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(saved), null, options);
        // Even a PNG input must be saved as a JPEG.
        assertEquals("image/jpeg", options.outMimeType);
        // Each landmark must lie from 0 to width minus 2 of orgBitTwo, that is, at least one pixel
        // inside its right and bottom edges.
        for (Point p : CustomWebview.faceTwoPoints) {
            assertTrue(p.x >= 0 && p.x <= CustomWebview.orgBitTwo.getWidth() - 2);
            assertTrue(p.y >= 0 && p.y <= CustomWebview.orgBitTwo.getHeight() - 2);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private void assertDialog(int title, int message) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // A title id of 0 stands for a dialog with no title, whose title is expected to read as
        // the empty string.
        assertEquals(title == 0 ? "" : activity.getString(title), String.valueOf(dialog.getTitle()));
        assertEquals(activity.getString(message), dialog.getMessage());
        // A failed load keeps the picker open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loadsAFaceFromADataUriOrAUrl() throws Exception {
        assertTrue(load(WebView.HitTestResult.IMAGE_TYPE, dataUri("image/jpeg", Bitmap.CompressFormat.JPEG, INSIDE)));
        assertLoaded();
        assertTrue(load(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, dataUri("image/png", Bitmap.CompressFormat.PNG, INSIDE)));
        assertLoaded();
        File picture = TestImages.write(File.createTempFile("face", ".jpg"), TestImages.picture(200, 200, Bitmap.CompressFormat.JPEG, INSIDE));
        assertTrue(load(WebView.HitTestResult.IMAGE_TYPE, picture.toURI().toURL().toString()));
        assertLoaded();
        // Three loads leave three entries, one for each saved face.
        assertEquals(3, FaceMorphActivity.faceList.size());
    }

    @Test
    public void refusesPicturesWithoutAWholeFace() throws Exception {
        // An all-white picture has no pixel that differs from the top-left one, so FaceDet finds
        // no face.
        load(WebView.HitTestResult.IMAGE_TYPE, dataUri("image/jpeg", Bitmap.CompressFormat.JPEG, null));
        assertDialog(R.string.face_err_title, R.string.chk_face);
        // This box touches the left edge, so the widened landmarks start at x = 0 - 8 = -8,
        // outside the picture.
        load(WebView.HitTestResult.IMAGE_TYPE, dataUri("image/jpeg", Bitmap.CompressFormat.JPEG, new Rect(0, 60, 80, 140)));
        assertDialog(0, R.string.photo_error_1);
        // orgBitTwo still holds the last picture when the next one cannot be fetched.
        load(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:1/face.jpg");
        // Port 1 on the loopback address is expected to refuse the connection, which must end in
        // the no-internet dialog.
        assertDialog(R.string.no_internet, R.string.chk_inrnt);
        // None of the three refused pictures may leave an entry or a file behind.
        assertTrue(FaceMorphActivity.faceList.isEmpty());
        assertFalse(TestImages.dataDir().exists() && TestImages.dataDir().list().length > 0);
    }

    @Test
    public void offersNothingForAHitThatIsNoImage() throws Exception {
        // A plain link hit must produce no menu item at all.
        assertFalse(load(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/"));
    }

    @Test
    public void resizeKeepsTheAspectRatioAndAlwaysCopies() {
        Bitmap big = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Bitmap small = ImageUtils.resizeBitmap(big, 400, 400);
        // 800 x 600 fitted into 400 x 400: scale = min(0.5, 0.667) = 0.5, giving 400 x 300.
        assertEquals(400, small.getWidth());
        assertEquals(300, small.getHeight());
        Bitmap grown = ImageUtils.resizeBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 400, 400);
        // 100 x 50 grows with scale = min(4, 8) = 4 to 400 x 200.
        assertEquals(400, grown.getWidth());
        assertEquals(200, grown.getHeight());
        // A bitmap already at the target size has scale 1, where createScaledBitmap may hand back
        // the same object; resizeBitmap must still return a new one.
        assertNotSame(small, ImageUtils.resizeBitmap(small, 400, 300));
    }
}
