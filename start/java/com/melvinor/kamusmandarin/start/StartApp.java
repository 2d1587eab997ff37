package com.melvinor.kamusmandarin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import androidx.fragment.app.Fragment;

import com.melvinor.kamusmandarin.MainActivity;
import com.melvinor.kamusmandarin.SplashActivityMediation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * Starts the app on the phone (Robolectric): `mvn -q test -Dtest=StartApp` runs MyApplication, the
 * splash and the screen it hands over to; `-Dscreen=NAME` starts another activity, or a fragment of
 * another version in a bare host (DasboardFragment, Fragment_kata, BookmarkFragment, AboutFragment).
 * A permission the screen asks for is allowed, as a user tapping "allow" would. It saves
 * target/screen.png and prints the texts on the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final String[] PACKAGES = {"", ".ui.dashboard", ".ui.offline", ".ui.bookmark", ".ui.about"};

    @Test
    public void start() throws Exception {
        Phone.boot();
        System.out.println("Replacement server: " + System.getProperty("kamus.host"));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        String screen = System.getProperty("screen", "");
        Activity shown;
        if (screen.isEmpty()) {
            SplashActivityMediation splash = Phone.start(SplashActivityMediation.class, new Intent());
            Phone.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("Splash hands over to " + next.getComponent().getShortClassName());
            shown = Phone.start(MainActivity.class, next);
        } else {
            Class<?> type = find(screen);
            shown = Fragment.class.isAssignableFrom(type)
                    ? Phone.host(type.asSubclass(Fragment.class))
                    : Phone.start(type.asSubclass(Activity.class), new Intent());
        }
        ShadowActivity.PermissionsRequest request = Phone.allow(shown);
        if (request != null) {
            System.out.println("Allowed: " + Arrays.toString(request.requestedPermissions));
        }
        Phone.waitFor(() -> false, 3000);
        Phone.screenshot(shown, "target/screen.png");
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " (target/screen.png)");
        for (String text : Phone.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName("com.melvinor.kamusmandarin" + p + "." + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }
}
