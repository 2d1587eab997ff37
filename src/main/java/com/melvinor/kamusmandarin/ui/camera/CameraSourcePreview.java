/*
 * Shows the camera preview in one child SurfaceView and starts the camera once a start has been
 * requested and the surface exists. startCameraSource runs its body only when startRequested and
 * surfaceReady are both true. It is tried from the surface-created callback and from every layout
 * pass, and clears startRequested afterwards so later passes do nothing. A start creates the
 * camera under the source's camera lock, activates the frame processor and starts its thread, then
 * passes the preview size to the overlay, matched to the screen orientation. onLayout scales the
 * preview to fill the view and crops the overflow equally on both sides.
 */
package com.melvinor.kamusmandarin.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.dictionary.core.ui.camera.CameraSource;

import java.io.IOException;

/** Preview the camera image in the screen. */
public class CameraSourcePreview extends ViewGroup {
  private static final String TAG = "CameraSourcePreview";

  public Context context;
  public SurfaceView surfaceView;
  /**
   * Must be set true before any start can happen, and is reset to false after each start pass.
   */
  public boolean startRequested;
  /**
   * True only between surfaceCreated and surfaceDestroyed.
   */
  public boolean surfaceReady;
  public CameraSource cameraSource;

  public GraphicOverlay overlay;

  public CameraSourcePreview(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    startRequested = false;
    surfaceReady = false;
    surfaceView = new SurfaceView(context);
    surfaceView.getHolder().addCallback(new SurfaceCallback());
    addView(surfaceView);
  }

  /**
   * Only an explicit portrait configuration gives true; landscape and any other orientation value
   * give false.
   */
  public final boolean isPortraitMode() {
    int orientation = context.getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return false;
    }
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      return true;
    }

    Log.d(TAG, "isPortraitMode returning false by default");
    return false;
  }

  public class SurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(SurfaceHolder surface) {
      // Set before trying to start, since startCameraSource does nothing while this flag is false.
      surfaceReady = true;
      try {
        startCameraSource();
      } catch (SecurityException se) {
        Log.e(TAG,"Do not have permission to start the camera", se);
      } catch (IOException e) {
        Log.e(TAG, "Could not start camera source.", e);
      }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surface) {
      // Only clears the flag, so later start attempts wait for a new surface.
      surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
  }

  public final void startCameraSource() throws IOException {
    if (startRequested && surfaceReady) {
      SurfaceHolder holder = surfaceView.getHolder();
      // Opens the camera, starts the preview and wakes up the frame processing thread.
      synchronized (cameraSource.cameraLock) {
        // A call while a camera already exists skips creation, so repeated layout passes do not
        // open it twice.
        if (cameraSource.camera == null) {
          cameraSource.camera = cameraSource.createCamera();
          cameraSource.camera.setPreviewDisplay(holder);
          cameraSource.camera.startPreview();
          cameraSource.processingThread = new Thread(cameraSource.frameProcessor);
          CameraSource.FrameProcessingRunnable frameProcessor = cameraSource.frameProcessor;
          // Sets active and wakes any thread waiting on the processor's lock before the processing
          // thread is started.
          synchronized (frameProcessor.lock) {
            frameProcessor.active = true;
            frameProcessor.lock.notifyAll();
          }
          cameraSource.processingThread.start();
        }
      }
      if (overlay != null) {
        com.google.android.gms.common.images.Size size = cameraSource.previewSize;
        // Taking min and max makes the result independent of the order of width and height. For
        // example, 640 and 480 give min 480 and max 640.
        int min = Math.min(size.getWidth(), size.getHeight());
        int max = Math.max(size.getWidth(), size.getHeight());
        if (isPortraitMode()) {
          // Swap width and height sizes when in portrait, since it will be rotated by
          // 90 degrees
          overlay.setCameraInfo(min, max, cameraSource.facing);
        } else {
          overlay.setCameraInfo(max, min, cameraSource.facing);
        }
        overlay.clear();
      }
      requestLayout(); // the preview size is now known
      // From here on, layout passes return at once from startCameraSource until a new start is
      // requested.
      startRequested = false;
    }
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    // Defaults used until the camera source reports a preview size.
    int width = 320;
    int height = 240;
    if (cameraSource != null) {
      com.google.android.gms.common.images.Size size = cameraSource.previewSize;
      if (size != null) {
        width = size.getWidth();
        height = size.getHeight();
      }
    }

    // Swap width and height sizes when not in portrait mode
    if (!isPortraitMode()) {
      int tmp = width;
      //noinspection SuspiciousNameCombination
      width = height;
      height = tmp;
    }

    final int layoutWidth = r - l;
    final int layoutHeight = b - t;

    // Scales the child to fill the layout and centres the part that overflows.
    int childWidth = layoutWidth;
    int childHeight = layoutHeight;
    int childXOffset = 0;
    int childYOffset = 0;
    // Ratios compare the layout with the preview rotated to the screen. For example, a 1080x1920
    // portrait layout and a 640x480 preview give widthRatio 1080/480 = 2.25 and heightRatio
    // 1920/640 = 3.0.
    float widthRatio = layoutWidth / (float) height;
    float heightRatio = layoutHeight / (float) width;

    // The larger ratio is applied so the layout is covered. In the example the else branch runs:
    // childWidth = 480*3.0 = 1440 and childXOffset = (1440-1080)/2 = 180.
    if (widthRatio > heightRatio) {
      childHeight = (int) (width * widthRatio);
      childYOffset = (childHeight - layoutHeight) / 2;
    } else {
      childWidth = (int) (height * heightRatio);
      childXOffset = (childWidth - layoutWidth) / 2;
    }

    for (int i = 0; i < getChildCount(); ++i) {
      // Negative offsets push half the overflow past each edge; in the example the child spans
      // -180 to 1260.
      getChildAt(i).layout(-1 * childXOffset, -1 * childYOffset,
          childWidth - childXOffset, childHeight - childYOffset);
    }

    try {
      // Each layout retries the start, covering a request made after the surface was already
      // created.
      startCameraSource();
    } catch (SecurityException se) {
      Log.e(TAG,"Do not have permission to start the camera", se);
    } catch (IOException e) {
      Log.e(TAG, "Could not start camera source.", e);
    }
  }
}
