/*
 * Drives the camera screen under Robolectric from setup, through the permission grant, to
 * teardown. It checks that no camera is opened before the grant, that after it the camera previews
 * into the view's fake surface holder, that frame buffers are handed back, and that the camera is
 * released on destroy. A back-facing camera is registered before the activity is built, and the
 * surface callbacks are fired by hand because nothing renders here. Phone.allow answers the
 * pending permission request.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.melvinor.kamusmandarin.start.Phone;
import com.melvinor.kamusmandarin.ui.camera.CameraSourcePreview;
import com.melvinor.kamusmandarin.ui.camera.GraphicOverlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** Job 15: the camera preview of another version. */
public class CameraActivityTest extends AppTest {

    @Test
    public void asksForTheCameraThenPreviewsAndReleasesIt() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at index 0 so the activity has a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup();
        CameraActivity activity = controller.get();
        CameraSourcePreview preview = activity.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview.surfaceView).getFakeSurfaceHolder();
        // Robolectric never creates the surface itself, so each registered callback is told by
        // hand that it was created, before the grant.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertNull(activity.cameraSource.camera);

        // The user taps "allow" on the permission request.
        ShadowActivity.PermissionsRequest request = Phone.allow(activity);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        Camera camera = activity.cameraSource.camera;
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        GraphicOverlay<?> overlay = activity.findViewById(R.id.graphic_overlay);
        assertEquals(480, overlay.previewWidth);
        assertEquals(640, overlay.previewHeight);

        byte[] frame = new byte[16];
        shadowOf(camera).invokePreviewCallback(frame);
        // After the preview callback takes the frame, that same array must be handed back as a
        // callback buffer; the check is polled for up to 2000 ms rather than made at once.
        assertTrue(Phone.waitFor(() -> shadowOf(camera).getAddedCallbackBuffers().contains(frame), 2000));

        // Running the rest of the lifecycle must both clear the field and release the shadow
        // camera that was previewing.
        controller.pause().stop().destroy();
        assertNull(activity.cameraSource.camera);
        assertTrue(shadowOf(camera).isReleased());
    }
}
