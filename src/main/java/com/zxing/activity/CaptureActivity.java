package com.zxing.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.KaKaLibApplication;

/**
 * Barcode and QR scanner screen (panel ID_Capture): hosts the scanner library's CaptureCodeFragment
 * in the window's content frame.
 */
public class CaptureActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KaKaLibApplication.init(this);
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CaptureCodeFragment()).commit();
        }
    }
}
