/*
 * Robolectric tests of the picker screen: six distinct trending names and the last query on
 * opening, and searches from the Go button, the keyboard's search action or a trend label. They
 * also cover the blank-query toast, returning or deleting a saved face from the list, and the
 * hide, back and close controls. Searches are checked through the URL the webview last loaded and
 * through which of rel_web and rel_uri is visible. faceList is static and shared with
 * FaceMorphActivity, and the last query lives in the MyPrefs shared preferences, so each test sets
 * these up itself.
 */
package com.evtevio.celebritydeepfakes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickWebImageActivityTest {
    /**
     * Image search URL to which the trimmed, URL-encoded query is appended.
     */
    private static final String PREFIX = "https://www.google.co.in/search?hl=en&tbm=isch&sa=1&q=";
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // faceList is static, so entries left by an earlier test would otherwise show up as rows.
        FaceMorphActivity.faceList.clear();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private PickWebImageActivity start() {
        PickWebImageActivity activity = Robolectric.buildActivity(PickWebImageActivity.class).setup().get();
        // Idling runs the work posted to the main looper during creation before the test inspects
        // any views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String loadedUrl(Activity activity) {
        ViewGroup rel_web = activity.findViewById(R.id.rel_web);
        // The webview is the first child of rel_web; getLastLoadedUrl is null when nothing was
        // loaded.
        return shadowOf((CustomWebview) rel_web.getChildAt(0)).getLastLoadedUrl();
    }

    private static void assertSearched(Activity activity, String url) {
        assertEquals(url, loadedUrl(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_web).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_uri).getVisibility());
    }

    @Test
    public void opensWithSixTrendsAndTheLastQuery() {
        // A query saved by an earlier session must be put back into the edit field.
        prefs.edit().putString("prevString", "red car").commit();
        PickWebImageActivity activity = start();
        List<String> celebs = Arrays.asList(activity.getResources().getStringArray(R.array.celebs_name));
        HashSet<String> trends = new HashSet<>();
        for (int id : new int[]{R.id.txt_trend1, R.id.txt_trend2, R.id.txt_trend3, R.id.txt_trend4, R.id.txt_trend5, R.id.txt_trend6}) {
            String name = ((TextView) activity.findViewById(id)).getText().toString();
            assertTrue(name, celebs.contains(name));
            trends.add(name);
        }
        // Six labels with six different names: no celebrity may appear twice.
        assertEquals(6, trends.size());
        assertEquals("red car", ((EditText) activity.findViewById(R.id.edtxt_uri)).getText().toString());
    }

    @Test
    public void searchesTheEncodedQueryByGoAndBySearchAction() {
        // Each pass starts a new picker, first searching with the Go button, then with the IME
        // search action.
        for (boolean byGo : new boolean[]{true, false}) {
            PickWebImageActivity activity = start();
            EditText edtxt_uri = activity.findViewById(R.id.edtxt_uri);
            // The surrounding spaces must be trimmed before the query is stored; in the URL the &
            // must become %26 and the spaces +.
            edtxt_uri.setText(" rock & roll ");
            if (byGo)
                activity.findViewById(R.id.btn_go).performClick();
            else
                edtxt_uri.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals("rock & roll", prefs.getString("prevString", null));
            assertSearched(activity, PREFIX + "rock+%26+roll");
        }
    }

    @Test
    public void blankQueryOnlyShowsAToast() {
        PickWebImageActivity activity = start();
        ((EditText) activity.findViewById(R.id.edtxt_uri)).setText("   ");
        activity.findViewById(R.id.btn_go).performClick();
        // A query of only spaces counts as empty: a toast appears, no page is loaded, nothing is
        // stored, and the query panel stays visible.
        assertEquals(activity.getString(R.string.pls_enter_text), ShadowToast.getTextOfLatestToast());
        assertNull(loadedUrl(activity));
        assertFalse(prefs.contains("prevString"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_uri).getVisibility());
    }

    @Test
    public void trendLabelSearchesItsName() {
        PickWebImageActivity activity = start();
        TextView trend = activity.findViewById(R.id.txt_trend3);
        String name = trend.getText().toString();
        trend.performClick();
        assertEquals(name, prefs.getString("prevString", null));
        assertEquals(name, ((EditText) activity.findViewById(R.id.edtxt_uri)).getText().toString());
        // The expected URL encodes only spaces, so this check holds for trend names without other
        // reserved characters.
        assertSearched(activity, PREFIX + name.replace(" ", "+"));
    }

    private static View face(Activity activity, int pos, int id) {
        RecyclerView list = activity.findViewById(R.id.default_faces_recyclerview);
        // Returns the view with the given id inside the row bound at adapter position pos.
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void tapOnSavedFaceReturnsItsPath() {
        FaceMorphActivity.faceList.add("/sdcard/DCIM/face.jpg");
        PickWebImageActivity activity = start();
        face(activity, 0, R.id.image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path goes back in the "uri" extra, which FaceMorphActivity.onActivityResult reads in
        // place of the first entry of faceList.
        assertEquals("/sdcard/DCIM/face.jpg", shadowOf(activity).getResultIntent().getStringExtra("uri"));
        assertTrue(activity.isFinishing());
    }

    private static void delete(Activity activity, int pos, int button) {
        face(activity, pos, R.id.btn_delete).performClick();
        // Taps the given button of the confirmation dialog that the delete button opens, then
        // idles so any work it posted has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void deleteAsksAndRemovesOnlyADeletedFile() throws Exception {
        File kept = TestImages.write(new File(TestImages.dataDir(), "celeb_1.jpg"), new byte[1]);
        File deleted = TestImages.write(new File(TestImages.dataDir(), "celeb_2.jpg"), new byte[1]);
        // Path of a file that is never written, used to check a delete that fails on disk.
        String gone = new File(TestImages.dataDir(), "celeb_0.jpg").getPath();
        FaceMorphActivity.faceList.addAll(Arrays.asList(deleted.getPath(), kept.getPath(), gone));
        PickWebImageActivity activity = start();

        // The positive button leaves both the file and the list alone.
        delete(activity, 1, DialogInterface.BUTTON_POSITIVE);
        assertTrue(kept.exists());
        assertEquals(Arrays.asList(deleted.getPath(), kept.getPath(), gone), FaceMorphActivity.faceList);

        // The negative button confirms: celeb_2 is deleted, its entry removed and the remove toast
        // shown.
        delete(activity, 0, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(deleted.exists());
        assertEquals(Arrays.asList(kept.getPath(), gone), FaceMorphActivity.faceList);
        assertEquals(activity.getString(R.string.remove), ShadowToast.getTextOfLatestToast());

        // After the removal, row 1 holds the never-written path; deleting it fails, so the entry
        // must stay in the list.
        delete(activity, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(kept.getPath(), gone), FaceMorphActivity.faceList);
    }

    @Test
    public void hideBackAndClose() {
        PickWebImageActivity activity = start();
        activity.findViewById(R.id.btn_hide).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rel_instruction).getVisibility());

        // Opening a search moves the screen to the web page, so the first back returns to the
        // query panel instead of finishing.
        activity.findViewById(R.id.txt_trend1).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_uri).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_web).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start();
        // The back button finishes a new picker straight from the query panel.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
