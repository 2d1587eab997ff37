package com.melvinor.kamusmandarin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;

/** The phone's part: the replacement server, the host setting, starting screens and reading them. */
public final class Phone {
    private static ReplacementServer server;

    private Phone() {
    }

    /**
     * What the phone does before the app runs: the replacement server with the host setting pointed
     * at it, a media player that plays what a URL answers, and the manifest's content providers
     * (Robolectric creates them only when asked for).
     */
    public static void boot() throws Exception {
        useServer();
        ShadowMediaPlayer.setMediaInfoProvider(Phone::fetchMedia);
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** The player fetches its data source URL; the answer's WAV header gives the duration (data bytes / byte rate). */
    private static ShadowMediaPlayer.MediaInfo fetchMedia(DataSource source) {
        try {
            Field url = DataSource.class.getDeclaredField("dataSource"); // Robolectric keeps the URL private
            url.setAccessible(true);
            byte[] wav;
            try (InputStream in = new URL((String) url.get(source)).openStream()) {
                wav = in.readAllBytes();
            }
            ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("The phone cannot play " + source, e);
        }
    }

    /** Starts the replacement server once and points the app's host setting at it. */
    public static synchronized String useServer() throws IOException {
        if (server == null) {
            server = ReplacementServer.start();
        }
        System.setProperty("kamus.host", server.baseUrl());
        return server.baseUrl();
    }

    /**
     * Runs the main looper until the condition holds, letting background tasks finish meanwhile;
     * the phone's clock goes on with the real time waited, so delayed messages come due.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Starts an activity as Android would, through its created, started and resumed states. */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        return controller.setup().get();
    }

    /** Answers the activity's last permission request as a user tapping "allow" would; null if it asked for none. */
    public static ShadowActivity.PermissionsRequest allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        return request;
    }

    /** Starts a fragment of another version in the bare host. */
    public static FragmentHost host(Class<? extends Fragment> fragment) {
        Intent intent = new Intent().putExtra("fragment", fragment.getName());
        return start(FragmentHost.class, intent);
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
