/*
 * A WebView that, on a long press of an image, offers one menu item that fetches the picture,
 * checks it for a face and stores it for the morph screen. onCreateContextMenu records the image
 * source in uri. It picks mode 0 for inline data URIs and mode 1 for remote URLs. SaveAndLoadAsync
 * then loads the bitmap off the UI thread, resizes it, runs the detector in
 * EditSavePhotoFragment.mFaceDet on a 400x400 copy, scales the landmarks back and writes a JPEG.
 * Results land in the static fields orgBitTwo and faceTwoPoints, and on success the saved path
 * goes to the head of FaceMorphActivity.faceList and the host PickWebImageActivity finishes.
 */
package com.evtevio.celebritydeepfakes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.desmond.squarecamera.EditSavePhotoFragment;
import com.example.cvlab.dlib.VisionDetRet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CustomWebview extends WebView {

    /**
     * Menu id for inline data-URI images; its click runs the task in mode 0 (Base64 decode).
     */
    private static final int ID_SAVEIMAGE = 111;
    /**
     * Menu id for images given by URL; its click runs the task in mode 1 (network download).
     */
    private static final int ID_SAVELINK = 333;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so it covers the whole
     * background run.
     */
    private ProgressDialog pdia;
    /**
     * Set from the hit-test extra when the menu is built and read later by the task; in mode 0 the
     * task overwrites it with just the Base64 payload.
     */
    private String uri = "";
    /**
     * Static and public, so other screens read the last fetched picture; onPostExecute treats null
     * here as a failed fetch and shows the network dialog.
     */
    public static Bitmap orgBitTwo = null;
    /**
     * Landmarks of the first detected face, in full-size bitmap coordinates; the detector's Point
     * objects are scaled in place rather than copied.
     */
    public static ArrayList<Point> faceTwoPoints = null;
    List<VisionDetRet> resultsTwo = null;
    /**
     * Set when a landmark falls outside the bitmap, which selects the partial-face dialog instead
     * of the no-face dialog.
     */
    private boolean isFaceFull = false;

    public CustomWebview(Context context) {
        super(context);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebview(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // The hit test tells what was pressed: its type, and in getExtra the image source used
        // below.
        WebView.HitTestResult result = getHitTestResult();

        // One shared listener turns the menu item id into the task mode; each click starts a new
        // task instance, as an AsyncTask runs only once.
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ID_SAVEIMAGE) {

                    new SaveAndLoadAsync().execute(0);
                }
                else if (item.getItemId() == ID_SAVELINK) {
                    new SaveAndLoadAsync().execute(1);
                }
                return true;
            }
        };

        // Only plain images and linked images get the item; any other long press keeps whatever
        // menu super built.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // Inline images carry their bytes in a "data:" URI, so they are decoded locally
            // instead of being downloaded.
            if (result.getExtra().startsWith("data")) {
                uri = result.getExtra();
                menu.add(0, ID_SAVEIMAGE, 0, getResources().getString(R.string.load_image)).setOnMenuItemClickListener(handler);

            } else {
                uri = result.getExtra();
                menu.add(0, ID_SAVELINK, 0, getResources().getString(R.string.load_image)).setOnMenuItemClickListener(handler);
            }
        }
    }

    /**
     * Mode 0 or 1 comes in as the only parameter; the Boolean result is true only when a face lies
     * fully inside the picture and the file was written.
     */
    private class SaveAndLoadAsync extends AsyncTask<Integer, Void, Boolean> {
        /**
         * Full path of the saved JPEG, filled by saveBitmap and read by onPostExecute to add the
         * new entry to the face list.
         */
        String filename;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(getContext());
            pdia.setMessage(getContext().getResources().getString(R.string.downloading_file));
            pdia.setCancelable(false);
            pdia.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try {

                // Reset on every run so a cut-off face or a picture from an earlier image cannot
                // pick the dialog for this one.
                isFaceFull = false;
                orgBitTwo = null;

                // For example, "data:image/png;base64,<payload>" keeps only the part after the
                // first comma before decoding.
                if (params[0] == 0) {
                    // Strips the data-URI header up to the first comma; the rest is treated as Base64.
                    uri = uri.substring(uri.indexOf(',') + 1);
                    byte[] imageAsBytes = Base64.decode(uri.getBytes(), Base64.DEFAULT);
                    orgBitTwo = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                } else {
                    // Blocking network read; a thrown error is caught below and leaves orgBitTwo
                    // null, as does a stream that does not decode, so both cases show the network
                    // dialog.
                    InputStream input = new URL(uri).openStream();
                    orgBitTwo = BitmapFactory.decodeStream(input);
                    input.close();
                }

                if (orgBitTwo != null) {

                    // Resizes when either side is larger than the centre area or both sides are
                    // smaller. With a 720x1000 area, 1080x1500 and 300x400 are resized, but
                    // 720x800 is kept, because one side already matches and neither is too large.
                    if (orgBitTwo.getWidth() > FaceMorphActivity.centerRelWidth || orgBitTwo.getHeight() > FaceMorphActivity.centerRelHeight
                            || (orgBitTwo.getWidth() < FaceMorphActivity.centerRelWidth && orgBitTwo.getHeight() < FaceMorphActivity.centerRelHeight)) {
                        orgBitTwo = ImageUtils.resizeBitmap(orgBitTwo, FaceMorphActivity.centerRelWidth, FaceMorphActivity.centerRelHeight);
                    }

                    Log.i("testing", "Resizing Bitmap");

                    int curHeight = orgBitTwo.getHeight();
                    int curwidth = orgBitTwo.getWidth();
                    float rateHeight = 0, rateWidth = 0;

                    // Detection runs on a 400x400 copy, and the ratios below map its landmarks
                    // back to the larger bitmap.
                    Bitmap scaledBitmap = ImageUtils.resizeBitmap(orgBitTwo, 400, 400);

                    resultsTwo = EditSavePhotoFragment.mFaceDet.detect(scaledBitmap);

                    // For example, a 720-wide bitmap and a 400-wide copy give rateWidth 1.8, so a
                    // landmark at x 100 moves to 180.
                    rateWidth = curwidth / (float) scaledBitmap.getWidth();
                    rateHeight = curHeight / (float) scaledBitmap.getHeight();

                    // Recycled only once detection is done and its size has been read for the
                    // ratios.
                    scaledBitmap.recycle();

                    // A null or empty result falls through to return false with orgBitTwo set and
                    // isFaceFull still false, so the no-face dialog is shown.
                    if (resultsTwo != null) {
                        if (resultsTwo.size() != 0) {
                            // use the first detected face
                            VisionDetRet ret = resultsTwo.get(0);

                            faceTwoPoints = ret.getFaceLandmarks();


                            for (Point p : faceTwoPoints) {

                                // map landmarks back to the full-size bitmap
                                if (rateWidth != 1 || rateHeight != 1) {
                                    p.x = (int) (p.x * rateWidth);
                                    p.y = (int) (p.y * rateHeight);
                                }

                                // Accepts x from 0 to width minus 2 and y from 0 to height minus
                                // 2. For a 720-wide bitmap, x 719 is rejected, marking the face as
                                // cut off and stopping at the first point outside.
                                if (p.x > (orgBitTwo.getWidth() - 2) || p.x < 0 || p.y > (orgBitTwo.getHeight() - 2) || p.y < 0) {
                                    Log.i("testing", "PX : " + p.x + " and PY : " + p.y);
                                    isFaceFull = true;
                                    return false;
                                }
                            }

                            // If writing fails, the result is false with the face in range, which
                            // leads to the no-face dialog.
                            if(saveBitmap(orgBitTwo))
                                return true;

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Writes the bitmap under DCIM and records its path in filename; returns false if the
         * folder cannot be made or the write throws.
         */
        private boolean saveBitmap(Bitmap orgBitmap) {
            boolean isSaved = false;
            try {

                File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                FileOutputStream ostream = null;
                // The files go into a ".data" subfolder of "Celebrity Face Morph" in the public
                // DCIM directory.
                File file = new File(sdDir, "/" + "Celebrity Face Morph" + "/.data");
                // Goes on when the folder already exists or mkdirs creates it; otherwise it only
                // logs and returns false.
                if (!file.exists() && !file.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                } else {
                    // The millisecond timestamp gives each save its own name, so earlier pictures
                    // are not overwritten.
                    String fileName = "celeb_" + System.currentTimeMillis() + ".jpg";

                    filename = file.getPath() + File.separator + fileName;
                    File outFile = new File(filename);
                    try {

                        if (!outFile.exists())
                            outFile.createNewFile();

                        ostream = new FileOutputStream(outFile);
                        // JPEG at quality 100; the bitmap itself stays in orgBitTwo for later use.
                        orgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.flush();
                        ostream.close();

                        isSaved = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSaved;
        }


        /**
         * Shows a non-cancelable dialog whose only button dismisses it; used for both the network
         * and the no-face messages.
         */
        private void showNoFaceDetectionDilog(String title, String msg) {
            int theme;
            // Uses the device-default dialog theme on API 14 and above, and the older Theme_Dialog
            // otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                theme = android.R.style.Theme_DeviceDefault_Dialog;
            else
                theme = android.R.style.Theme_Dialog;

            AlertDialog alertDialog = new AlertDialog.Builder(getContext(), theme)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            alertDialog.show();
        }

        /**
         * Runs on the UI thread. The checks go in order: saved, then no bitmap (network), then
         * landmark out of bounds (partial face), and otherwise no usable face.
         */
        @Override
        protected void onPostExecute(Boolean isDownloaded) {
            super.onPostExecute(isDownloaded);
            pdia.dismiss();

            if (isDownloaded) {

                // Index 0 puts the newest picture first; the casts require the view to be hosted
                // by PickWebImageActivity, as it is when that activity creates it.
                FaceMorphActivity.faceList.add(0, filename);
                ((PickWebImageActivity) getContext()).setResult(Activity.RESULT_OK);
                ((PickWebImageActivity) getContext()).finish();

            } else if (orgBitTwo == null) {
                showNoFaceDetectionDilog(getResources().getString(R.string.no_internet)
                        , getResources().getString(R.string.chk_inrnt));
            } else if (isFaceFull) {
                int theme;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    theme = android.R.style.Theme_DeviceDefault_Dialog;
                else
                    theme = android.R.style.Theme_Dialog;

                AlertDialog alertDialog = new AlertDialog.Builder(getContext(), theme)
                        .setCancelable(false)
                        .setMessage(getResources().getString(R.string.photo_error_1))
                        .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

                alertDialog.show();
            } else {
                showNoFaceDetectionDilog(getResources().getString(R.string.face_err_title)
                        , getResources().getString(R.string.chk_face));
            }
        }
    }
}
