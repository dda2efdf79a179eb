package com.evtevio.celebritydeepfakes;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Launcher. Holds the saved faces and the size of the centre area; a tap on the centre area opens
 * PickWebImageActivity and the chosen face is shown there.
 */
public class FaceMorphActivity extends AppCompatActivity {
    private static final int PICK_FACE = 1;
    /** Paths of the saved faces, newest first. */
    public static ArrayList<String> faceList = new ArrayList<>();
    public static int centerRelWidth, centerRelHeight;
    private RelativeLayout center_rel;
    private ImageView img_face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_morph);

        // CustomWebview saves the faces under DCIM; from Android 6 that needs the user's consent.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Celebrity Face Morph/.data");
        File[] files = dir.listFiles();
        faceList.clear();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                if (file.getName().endsWith(".jpg"))
                    faceList.add(file.getPath());
            }
        }

        img_face = findViewById(R.id.img_face);
        center_rel = findViewById(R.id.center_rel);
        center_rel.post(new Runnable() {
            @Override
            public void run() {
                centerRelWidth = center_rel.getWidth();
                centerRelHeight = center_rel.getHeight();
            }
        });
        center_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FaceMorphActivity.this, PickWebImageActivity.class), PICK_FACE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FACE && resultCode == RESULT_OK) {
            // A saved face comes as the "uri" extra; a face loaded from the web is first in faceList.
            String path = data != null && data.hasExtra("uri") ? data.getStringExtra("uri") : faceList.get(0);
            img_face.setImageURI(Uri.parse(path));
        }
    }
}
