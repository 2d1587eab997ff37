/*
 * Wires a CameraSource and the graphic overlay into the layout's CameraSourcePreview, then starts
 * the preview at once when the camera permission is already held, or after the permission dialog
 * grants it. onDestroy releases the source, which stops its frame thread and frees the camera.
 */
package com.melvinor.kamusmandarin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dictionary.core.ui.camera.CameraSource;

import com.melvinor.kamusmandarin.ui.camera.CameraSourcePreview;

import java.io.IOException;

/** Shows the back camera's live preview once the user has allowed the camera. */
public class CameraActivity extends AppCompatActivity {
    private static final String TAG = "CameraActivity";
    /**
     * Matched in onRequestPermissionsResult; a result with any other code is ignored.
     */
    private static final int CAMERA_REQUEST = 1;

    CameraSource cameraSource;
    CameraSourcePreview preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        preview = (CameraSourcePreview) findViewById(R.id.camera_preview);
        cameraSource = new CameraSource(this);
        // Set before startPreview, since the preview opens the camera through this source.
        preview.cameraSource = cameraSource;
        preview.overlay = findViewById(R.id.graphic_overlay);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startPreview();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    /** A refusal leaves the preview empty. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPreview();
        }
    }

    private void startPreview() {
        // The preview starts the camera once its surface exists, here or from its callbacks.
        preview.startRequested = true;
        try {
            preview.startCameraSource();
        } catch (IOException e) {
            // Only logged; the activity stays open with no preview.
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also safe when the camera never opened, as release skips a null thread and a null
        // camera.
        cameraSource.release();
    }
}
