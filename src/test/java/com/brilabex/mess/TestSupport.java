/*
 * Static helpers shared by the tests. Screen actions such as click, pressOk and takePhoto idle the
 * main looper after acting, because Robolectric runs posted work only when the looper is idled.
 * Steps that reach the server use idleUntil, which keeps idling with short sleeps, because Volley
 * delivers answers on the main looper after its network thread returns. Dialogs are compared by
 * identity so a caller can wait for a fresh one, and started screens are read from the application
 * shadow.
 */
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
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brilabex.mess.utils.AppController;

import stubs.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the stand-in server, Volley's answers, dialogs and the camera. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in once per JVM on the port the build's test configuration gives. */
    public static synchronized void startServer() throws Exception {
        // A JVM-wide system property records that the server is running, so every later call, from
        // any test class, skips the start.
        if (System.getProperty("mess.stub.running") == null) {
            BackendStub.start(Integer.getInteger("mess.stub.port"));
            System.setProperty("mess.stub.running", "true");
        }
    }

    /** Runs the main looper until the condition holds, as Volley answers on it; at most 15 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15000 ms from now. Each round sleeps 20 ms so Volley's thread can work,
        // then runs whatever the looper has queued, so the condition is checked about every 20 ms
        // plus the idle time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Counts the requests sent through the app's Volley queue from now on that are not answered yet. */
    public static AtomicInteger openRequests() {
        AtomicInteger open = new AtomicInteger();
        // QUEUED raises and FINISHED lowers the count, so zero means every request seen since this
        // call has ended, whether answered or cancelled.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                open.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.decrementAndGet();
            }
        });
        return open;
    }

    /**
     * Lets the screens lay out (Robolectric's spinner calls its listener at once and again when it
     * lays out), then runs the main looper until all those requests are answered.
     */
    public static void idleUntilAnswered(AtomicInteger open) throws InterruptedException {
        // The 100 ms of looper time runs layout and the spinner callbacks first, so their requests
        // are queued before the wait checks for zero. Without it the count could read zero before
        // anything was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idleUntil(() -> open.get() == 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog other than the one showing now, and returns it. */
    public static Dialog awaitNewDialog(Dialog before) throws InterruptedException {
        // A dialog counts only if it is a different object, is showing and is not a
        // ProgressDialog, so a progress indicator shown during the request is passed over.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String messageOf(Dialog dialog) {
        // Reads the standard message view of an AlertDialog; a dialog without android.R.id.message
        // makes getText throw a NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void pressOk(Dialog dialog) {
        // button1 is the positive button; idling afterwards runs the click's posted work, such as
        // starting the next screen.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** The screen most recently started, by any activity of the app. */
    public static Intent lastStarted() {
        // Each call removes the Intent it returns, so a second call yields another one or null;
        // tests read it right after the action that starts a screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastStartedClass() {
        // Throws a NullPointerException if no screen was started, because lastStarted then returns
        // null.
        return lastStarted().getComponent().getClassName();
    }

    /** Registers an account through the registration screen, then signs in with it on the login screen. */
    public static void registerAndSignIn(String userName) throws Exception {
        startServer();
        Activity form = Robolectric.buildActivity(UserRegistrationForm_Activity.class).setup().get();
        fillRegistration(form, userName, "9876543210", "pass123");
        Dialog before = latestDialog();
        click(form, R.id.btn_register);
        Dialog registered = awaitNewDialog(before);
        pressOk(registered);
        Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        type(login, R.id.et_username, userName);
        type(login, R.id.et_password, "pass123");
        click(login, R.id.btn_login);
        // Returns only after the login screen finishes, which happens once the server has accepted
        // the sign-in.
        idleUntil(login::isFinishing);
    }

    /**
     * The password is always pass123 and the number field always the same valid 12 digits; only
     * the confirm password varies, so anything other than pass123 triggers the mismatch alert.
     * Name and email are built from the user name.
     */
    public static void fillRegistration(Activity form, String userName, String mobile, String confirmPassword) {
        type(form, R.id.et_username, userName);
        type(form, R.id.et_password, "pass123");
        type(form, R.id.et_confirmpassword, confirmPassword);
        type(form, R.id.et_name, "Full " + userName);
        type(form, R.id.et_emailid, userName + "@mail.example");
        type(form, R.id.et_aadharnumber, "234123412346");
        type(form, R.id.et_mobilenumber, mobile);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // performClick runs the listener at once, and the idle then runs any work it posted, such
        // as showing a dialog.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Answers the screen's last camera request as the camera app would, with a small photo. */
    public static void takePhoto(Activity activity) {
        // Takes the screen's latest startActivityForResult call; if it is not the camera action,
        // the test fails early with the Intent in the message.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            throw new AssertionError("expected a camera request, got " + capture);
        }
        // A filled 32x32 bitmap goes in the "data" extra, where the camera action returns its
        // thumbnail, and receiveResult delivers it to the screen's onActivityResult.
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 120));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
    }
}
