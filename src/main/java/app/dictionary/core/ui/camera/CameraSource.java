package app.dictionary.core.ui.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

/**
 * Owns the back camera for CameraSourcePreview, which opens it through createCamera and starts
 * the frame thread. Preview frames arrive in reusable buffers that the frame thread hands back.
 */
public class CameraSource {
    private static final String TAG = "CameraSource";

    public final Object cameraLock = new Object();
    public Camera camera;
    public Thread processingThread;
    public FrameProcessingRunnable frameProcessor = new FrameProcessingRunnable();
    public Size previewSize;
    public int facing;
    Activity activity;

    public CameraSource(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the back camera with the supported preview size closest to 640x480, turned to match
     * the display, and gives it preview buffers whose frames go to the frame processor.
     */
    public Camera createCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && id == -1; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
            }
        }
        if (id == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera newCamera = Camera.open(id);
        Camera.Parameters parameters = newCamera.getParameters();
        Camera.Size best = null;
        for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(s.width - 640) + Math.abs(s.height - 480)
                    < Math.abs(best.width - 640) + Math.abs(best.height - 480)) {
                best = s;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        newCamera.setParameters(parameters);
        previewSize = new Size(best.width, best.height);
        facing = info.facing;

        // Surface.ROTATION_0..270 are 0..3.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        newCamera.setDisplayOrientation((info.orientation - degrees + 360) % 360);

        newCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                frameProcessor.setNextFrame(data, camera);
            }
        });
        int bufferSize = best.width * best.height
                * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        for (int i = 0; i < 4; i++) {
            newCamera.addCallbackBuffer(new byte[bufferSize]);
        }
        return newCamera;
    }

    /** Stops the frame thread and the preview and releases the camera. */
    public void release() {
        synchronized (cameraLock) {
            synchronized (frameProcessor.lock) {
                frameProcessor.active = false;
                frameProcessor.lock.notifyAll();
            }
            if (processingThread != null) {
                try {
                    processingThread.join();
                } catch (InterruptedException e) {
                    Log.d(TAG, "Frame processing thread interrupted on release.");
                }
                processingThread = null;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Takes each preview frame off the camera thread. Only the newest frame is kept; its buffer
     * goes back to the camera once taken, and an older pending one goes back at once.
     */
    public class FrameProcessingRunnable implements Runnable {
        public final Object lock = new Object();
        public boolean active;
        byte[] pendingFrame;

        void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                if (pendingFrame != null) {
                    camera.addCallbackBuffer(pendingFrame);
                }
                pendingFrame = data;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] frame;
                synchronized (lock) {
                    while (active && pendingFrame == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            Log.d(TAG, "Frame processing loop terminated.", e);
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    frame = pendingFrame;
                    pendingFrame = null;
                }
                camera.addCallbackBuffer(frame);
            }
        }
    }
}
