/*
 * Lets the user find a face picture through a web image search, or pick one saved earlier. A
 * horizontal list shows FaceMorphActivity.faceList, the same static list CustomWebview prepends
 * to. Tapping an entry returns its path in the "uri" extra, while a web image saved by
 * CustomWebview returns RESULT_OK with no extra. Queries typed, sent from the keyboard or taken
 * from six random trending names are stored as prevString, encoded into a search URL and loaded in
 * the CustomWebview. The search panel and the web panel swap visibility, and Back steps through
 * web history, then returns to the search panel, then leaves.
 */
package com.evtevio.celebritydeepfakes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class PickWebImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Six trending-name buttons; each holds its name both as text and as a tag, and onClick reads
     * the tag.
     */
    private TextView txt_trend1, txt_trend2, txt_trend3, txt_trend4, txt_trend5, txt_trend6;
    /**
     * rel_uri is the search panel and rel_web the browser panel; a search hides the first and
     * shows the second, and Back reverses that.
     */
    private RelativeLayout rel_uri, rel_web, rel_instruction;
    private EditText edtxt_uri;
    private CustomWebview webview;
    private RecyclerView default_faces_recyclerview;
    private ImageView btn_go;
    /**
     * Adapter over the static faceList, so entries added or removed elsewhere appear after
     * notifyDataSetChanged.
     */
    private RecyclerResAdapter1 default_faces_adapter;
    /**
     * The query goes after this prefix, encoded, with spaces turned into '+'. For example,
     * "rock & roll" becomes "...&q=rock+%26+roll".
     */
    String prefixUri = "https://www.google.co.in/search?hl=en&tbm=isch&sa=1&q=";
    /**
     * Filled by initTrendingText; only indexes 0 to 5 are read.
     */
    private String[] celebsArr = null;
    SharedPreferences sharedpreferences;
    /**
     * Private preferences file holding the last query under the key "prevString".
     */
    private static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_web_image);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        initTrendingText();

        edtxt_uri = findViewById(R.id.edtxt_uri);
        btn_go = findViewById(R.id.btn_go);
        rel_uri = findViewById(R.id.rel_uri);
        rel_web = findViewById(R.id.rel_web);
        rel_instruction = findViewById(R.id.rel_instruction);

        default_faces_recyclerview = findViewById(R.id.default_faces_recyclerview);
        default_faces_recyclerview.setHasFixedSize(true);
        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        llm1.setOrientation(LinearLayoutManager.HORIZONTAL);
        default_faces_recyclerview.setLayoutManager(llm1);

        // The adapter is given the static list itself, so removing an entry from it below also
        // changes what the list shows.
        default_faces_adapter = new RecyclerResAdapter1(this, FaceMorphActivity.faceList);
        default_faces_recyclerview.setAdapter(default_faces_adapter);

        default_faces_adapter.setListner(new RecyclerResAdapter1.OnItemClickListener() {
            @Override
            public void onImageClick(int pos, String resUri) {

                // Returns the chosen saved picture's path to the caller in the "uri" extra and
                // closes this screen.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("uri", resUri);
                setResult(RESULT_OK, returnIntent);
                PickWebImageActivity.this.finish();
            }

            @Override
            public void onDeleteClick(final int pos, final String resUri) {

                int theme;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    theme = android.R.style.Theme_DeviceDefault_Dialog;
                else
                    theme = android.R.style.Theme_Dialog;

                // The negative button performs the delete and the positive one cancels.
                AlertDialog alertDialog = new AlertDialog.Builder(PickWebImageActivity.this, theme)
                        .setTitle(getResources().getString(R.string.del_title))
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(getResources().getString(R.string.del_msg))
                        .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The entry is removed only when the file existed and was deleted,
                                // so the list and the folder stay in step.
                                if (deleteFile(Uri.parse(resUri))) {
                                    FaceMorphActivity.faceList.remove(pos);
                                    default_faces_adapter.notifyDataSetChanged();
                                }

                            }
                        }).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

                alertDialog.show();
            }
        });


        // Built in code with this activity as its context, which CustomWebview relies on when it
        // casts getContext() to finish with a result.
        webview = new CustomWebview(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(lp);
        // Inserted as the first child, so any other children of rel_web draw on top of it.
        rel_web.addView(webview, 0);
        rel_web.setVisibility(View.GONE);

        webview.setBackgroundColor(Color.parseColor("#cdd4d4"));
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Without this client, links would open outside the app instead of staying in this view.
        webview.setWebViewClient(new MyBrowser());

        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strUri = edtxt_uri.getText().toString().trim();
                // A blank or spaces-only entry shows a prompt and loads nothing.
                if (strUri.isEmpty()) {
                    Toast.makeText(PickWebImageActivity.this, getResources().getString(R.string.pls_enter_text), Toast.LENGTH_SHORT).show();
                } else {

                    // Saved Previous string
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("prevString", strUri);
                    // commit writes synchronously, so the query is saved before the page starts to
                    // load.
                    editor.commit();

                    // Spaces are kept out of the encoding so the next line can turn them into '+',
                    // as the prefix comment shows.
                    strUri = Uri.encode(strUri, " ");
                    strUri = strUri.replace(" ", "+");
                    strUri = prefixUri + strUri;
                    webview.loadUrl(strUri);
                    rel_web.setVisibility(View.VISIBLE);
                    rel_uri.setVisibility(View.GONE);

                    // getCurrentFocus can be null when no view has focus; the catch lets the
                    // search go on without hiding the keyboard.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                }
            }
        });

        edtxt_uri.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's search key runs the same path as the go button, including its
                // empty-text check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btn_go.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        // Show Previous String in edittext
        String prevString = sharedpreferences.getString("prevString", "");
        // Restores the last saved query, or an empty field on first run.
        edtxt_uri.setText(prevString);
    }

    /**
     * Picks trending names at random from the celebs_name array, without replacement.
     */
    private void initTrendingText() {

        txt_trend1 = findViewById(R.id.txt_trend1);
        txt_trend2 = findViewById(R.id.txt_trend2);
        txt_trend3 = findViewById(R.id.txt_trend3);
        txt_trend4 = findViewById(R.id.txt_trend4);
        txt_trend5 = findViewById(R.id.txt_trend5);
        txt_trend6 = findViewById(R.id.txt_trend6);

        String[] stringArray = getResources().getStringArray(R.array.celebs_name);
        ArrayList<String> celebs_namesAL = new ArrayList<>();
        celebs_namesAL.addAll(Arrays.asList(stringArray));

        celebsArr = new String[12];
        //Selecting Random Trending title from celebs_name array

        int indx = new Random().nextInt(celebs_namesAL.size());
        celebsArr[0] = celebs_namesAL.get(indx);
        celebs_namesAL.remove(indx);

        indx = new Random().nextInt(celebs_namesAL.size());
        celebsArr[0] = celebs_namesAL.get(indx);
        celebs_namesAL.remove(indx);

        indx = new Random().nextInt(celebs_namesAL.size());
        celebsArr[1] = celebs_namesAL.get(indx);
        celebs_namesAL.remove(indx);

        indx = new Random().nextInt(celebs_namesAL.size());
        celebsArr[2] = celebs_namesAL.get(indx);
        celebs_namesAL.remove(indx);

        indx = new Random().nextInt(celebs_namesAL.size());
        celebsArr[3] = celebs_namesAL.get(indx);
        celebs_namesAL.remove(indx);

        indx = new Random().nextInt(celebs_namesAL.size());
        celebsArr[4] = celebs_namesAL.get(indx);
        celebs_namesAL.remove(indx);

        indx = new Random().nextInt(celebs_namesAL.size());
        celebsArr[5] = celebs_namesAL.get(indx);
        celebs_namesAL.remove(indx);

        txt_trend1.setText(celebsArr[0]);
        txt_trend1.setTag(celebsArr[0]);

        txt_trend2.setText(celebsArr[1]);
        txt_trend2.setTag(celebsArr[1]);

        txt_trend3.setText(celebsArr[2]);
        txt_trend3.setTag(celebsArr[2]);

        txt_trend4.setText(celebsArr[3]);
        txt_trend4.setTag(celebsArr[3]);

        txt_trend5.setText(celebsArr[4]);
        txt_trend5.setTag(celebsArr[4]);

        txt_trend6.setText(celebsArr[5]);
        txt_trend6.setTag(celebsArr[5]);

    }

    /**
     * Deletes the file at the path of a file-style Uri. It returns false when the file is missing,
     * so the caller keeps the list entry.
     */
    private boolean deleteFile(Uri uri) {
        boolean isDeleted = false;
        File file = new File(uri.getPath());
        if (file.exists()) {
            isDeleted = file.delete();
            // The media scan request lets gallery views drop the removed file.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(this, getResources().getString(R.string.remove), Toast.LENGTH_SHORT).show();
        }
        return isDeleted;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: back, trending names and hiding the instructions.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
        else if (id == R.id.txt_trend1 || id == R.id.txt_trend2 || id == R.id.txt_trend3
                || id == R.id.txt_trend4 || id == R.id.txt_trend5 || id == R.id.txt_trend6
                ) {
            // The tag holds the trending name, which is searched the same way as typed text and
            // also put into the field.
            String strUri = v.getTag().toString();
            // Saved Previous string
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("prevString", strUri);
            editor.commit();
            edtxt_uri.setText(strUri);

            strUri = Uri.encode(strUri, " ");
            strUri = strUri.replace(" ", "+");
            strUri = prefixUri + strUri;
            webview.loadUrl(strUri);
            rel_web.setVisibility(View.VISIBLE);
            rel_uri.setVisibility(View.GONE);
        } else if (id == R.id.btn_hide) {
            // Hides the instruction overlay; nothing else changes.
            rel_instruction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the browser history, then returns from the web panel to the search
        // panel, and only leaves the activity from the search panel.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            if (rel_uri.getVisibility() == View.VISIBLE) {
                super.onBackPressed();
            } else {
                rel_web.setVisibility(View.GONE);
                rel_uri.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads every clicked link in the same view and returns true so the system does not handle it
     * elsewhere.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
