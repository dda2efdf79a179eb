// Stand-in for SquareCamera's EditSavePhotoFragment, which in this app holds the shared face detector.
package com.desmond.squarecamera;

import com.example.cvlab.dlib.FaceDet;

public class EditSavePhotoFragment {
    public static FaceDet mFaceDet = new FaceDet();
}
