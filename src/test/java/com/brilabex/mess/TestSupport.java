package com.brilabex.mess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import stubs.BackendStub;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the stand-in server, Volley's answers, dialogs and the camera. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in once per JVM on the port the build's test configuration gives. */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("mess.stub.running") == null) {
            BackendStub.start(Integer.getInteger("mess.stub.port"));
            System.setProperty("mess.stub.running", "true");
        }
    }

    /** Runs the main looper until the condition holds, as Volley answers on it; at most 15 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog other than the one showing now, and returns it. */
    public static Dialog awaitNewDialog(Dialog before) throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Answers the screen's last camera request as the camera app would, with a small photo. */
    public static void takePhoto(Activity activity) {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            throw new AssertionError("expected a camera request, got " + capture);
        }
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 120));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
    }
}
