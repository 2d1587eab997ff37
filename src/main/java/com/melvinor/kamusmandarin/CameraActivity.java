package com.melvinor.kamusmandarin;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.dictionary.core.ui.camera.CameraSource;

import com.melvinor.kamusmandarin.ui.camera.CameraSourcePreview;

import java.io.IOException;

/** Shows the back camera's live preview. */
public class CameraActivity extends AppCompatActivity {
    private static final String TAG = "CameraActivity";

    CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        CameraSourcePreview preview = (CameraSourcePreview) findViewById(R.id.camera_preview);
        cameraSource = new CameraSource(this);
        preview.cameraSource = cameraSource;
        preview.overlay = findViewById(R.id.graphic_overlay);
        // The preview starts the camera once its surface exists, here or from its callbacks.
        preview.startRequested = true;
        try {
            preview.startCameraSource();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraSource.release();
    }
}
