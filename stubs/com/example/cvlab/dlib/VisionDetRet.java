// Stand-in for dlib's detection result: one face's landmarks.
package com.example.cvlab.dlib;

import android.graphics.Point;

import java.util.ArrayList;

public class VisionDetRet {
    private ArrayList<Point> landmarks;

    VisionDetRet(ArrayList<Point> landmarks) {
        this.landmarks = landmarks;
    }

    public ArrayList<Point> getFaceLandmarks() {
        return landmarks;
    }
}
