/*
 * Robolectric tests for the signed-in home screen and the jobs it opens: the account view and
 * logout, face training through ten captures, the attendance selfie with face recognition and
 * upload, the questionnaire, the bed finder list and the reminder alarm. A test server started
 * before every test answers the requests. Dialogs shown after a click are awaited so that each
 * asynchronous answer can be asserted.
 */
package com.brilabex.mess;

import static com.brilabex.mess.TestSupport.awaitNewDialog;
import static com.brilabex.mess.TestSupport.click;
import static com.brilabex.mess.TestSupport.lastStarted;
import static com.brilabex.mess.TestSupport.lastStartedClass;
import static com.brilabex.mess.TestSupport.latestDialog;
import static com.brilabex.mess.TestSupport.messageOf;
import static com.brilabex.mess.TestSupport.pressOk;
import static com.brilabex.mess.TestSupport.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilabex.mess.adapters.HospitalBedsFinderAdapter;
import com.brilabex.mess.model.GetCommdFinderModel;
import com.brilabex.mess.notification.AlarmReceiver;
import com.brilabex.mess.notification.NotificationScheduler;
import com.brilabex.mess.user.HospitalBedsFinderActivity;
import com.brilabex.mess.user.QuarantineQuestion_Activity;
import com.brilabex.mess.user.QuarantineTracker_Activity;
import com.brilabex.mess.user.TrainUserFaceActivity;
import com.brilabex.mess.user.UserInformation_Activity;
import com.brilabex.mess.user.blink.Blink_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one talks to a running server.
     */
    @Before
    public void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Sets the device's ANDROID_ID. The tests use their own ids, so a face trained in one test is
     * not found under another; an id that was never trained is not recognised.
     */
    private void useDevice(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's first location fix, after the screen opened: the upload must still carry it. */
    private void locationFixArrives() {
        // Permission is granted first; without it LocationTrack reads no fix at all.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.08);
        fix.setLongitude(80.27);
        // The simulated fix becomes the GPS provider's last known location, which is what
        // LocationTrack reads.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void homeShowsTheAccountOpensEachJobAndAsksBeforeLogout() throws Exception {
        TestSupport.registerAndSignIn("meena");
        UserInformation_Activity home = Robolectric.buildActivity(UserInformation_Activity.class).setup().get();
        // registerAndSignIn fills the account these fields show: the welcome line, the full name,
        // the mobile number and the email.
        assertEquals("Welcome meena", text(home, R.id.tv_username));
        assertEquals("Full meena", text(home, R.id.tv_name));
        assertEquals("9876543210", text(home, R.id.tv_mobilenumber));
        assertEquals("meena@mail.example", text(home, R.id.tv_emailid));
        assertFalse(text(home, R.id.tv_patientId).isEmpty());

        // Both questionnaire buttons, morning and evening, open the same
        // QuarantineQuestion_Activity.
        int[] buttons = {R.id.btn_trainface, R.id.btn_markselfattendace, R.id.btn_addmorningques, R.id.btn_addevengques, R.id.btn_hsptlbedfinder};
        Class<?>[] opens = {TrainUserFaceActivity.class, QuarantineTracker_Activity.class, QuarantineQuestion_Activity.class,
                QuarantineQuestion_Activity.class, HospitalBedsFinderActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh home screen for each button, since every click starts another activity.
            UserInformation_Activity screen = Robolectric.buildActivity(UserInformation_Activity.class).setup().get();
            click(screen, buttons[i]);
            assertEquals(opens[i].getName(), lastStartedClass());
        }

        click(home, R.id.im_logout);
        Dialog ask = latestDialog();
        // Logout asks first; only OK on the question opens the login screen.
        assertEquals("Are You Sure,Do you want to logout", messageOf(ask));
        pressOk(ask);
        assertEquals(Login_Activity.class.getName(), lastStartedClass());
        UserInformation_Activity back = Robolectric.buildActivity(UserInformation_Activity.class).setup().get();
        // Back on the home screen asks the same question instead of leaving, so the activity keeps
        // running.
        back.onBackPressed();
        assertEquals("Are You Sure,Do you want to logout", messageOf(latestDialog()));
        assertFalse(back.isFinishing());
    }

    /** Captures the ten training images through Blink_Activity, as TrainUserFaceActivity starts it. */
    private TrainUserFaceActivity captureTenFaces() {
        TrainUserFaceActivity train = Robolectric.buildActivity(TrainUserFaceActivity.class).setup().get();
        click(train, R.id.btn_take_pic_face);
        // Blink_Activity is built from the intent TrainUserFaceActivity started, so it runs in
        // training mode.
        Blink_Activity blink = Robolectric.buildActivity(Blink_Activity.class, lastStarted()).setup().get();
        for (int i = 0; i < 10; i++) {
            // Before each photo the capture is still running; only the tenth result finishes it,
            // matching TRAIN_IMAGES.
            assertFalse(blink.isFinishing());
            takePhoto(blink);
        }
        assertTrue(blink.isFinishing());
        return train;
    }

    @Test
    public void trainingCapturesTenFacesAndTheServerTrainsThem() throws Exception {
        useDevice("device-trained-1");
        TrainUserFaceActivity train = captureTenFaces();
        // All ten encodings stay in the static list for the train request to send.
        assertEquals(10, Blink_Activity.encodingarray.size());
        // The first, a middle and the last slot are checked to show each capture went to its own
        // view.
        for (int id : new int[]{R.id.im1_face, R.id.im5_face, R.id.im10_face}) {
            assertNotNull(((ImageView) train.findViewById(id)).getDrawable());
        }
        Dialog shown = latestDialog();
        click(train, R.id.btn_train);
        Dialog answer = awaitNewDialog(shown);
        // The server's answer shows as a dialog, and OK on it returns to the home screen.
        assertEquals("Face Trained Successfully", messageOf(answer));
        pressOk(answer);
        assertEquals(UserInformation_Activity.class.getName(), lastStartedClass());
    }

    @Test
    public void trainWithoutImagesAsksForThem() {
        TrainUserFaceActivity train = Robolectric.buildActivity(TrainUserFaceActivity.class).setup().get();
        click(train, R.id.btn_train);
        // With nothing captured, pressing train stops at a dialog asking for the images.
        assertEquals("Please Capture Images", messageOf(latestDialog()));
    }

    /** Opens the tracker, takes a selfie through Blink_Activity and returns the tracker that shows it. */
    private QuarantineTracker_Activity trackerWithSelfie() {
        QuarantineTracker_Activity tracker = Robolectric.buildActivity(QuarantineTracker_Activity.class).setup().get();
        click(tracker, R.id.btn_take_pic_selfie);
        // Tapping take selfie finishes the tracker, which reopens only after the capture.
        assertTrue(tracker.isFinishing());
        Blink_Activity blink = Robolectric.buildActivity(Blink_Activity.class, lastStarted()).setup().get();
        takePhoto(blink);
        // In recognition mode the capture opens a new tracker that carries the selfie as an extra.
        Intent withSelfie = lastStarted();
        assertNotNull(withSelfie.getStringExtra("MARK_USER_IMAGE_SEND"));
        // Building the tracker from that intent shows the selfie in im_selfie_pic.
        QuarantineTracker_Activity shown = Robolectric.buildActivity(QuarantineTracker_Activity.class, withSelfie).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.im_selfie_pic)).getDrawable());
        return shown;
    }

    @Test
    public void attendanceSelfieIsRecognisedUploadedAndArmsTheReminder() throws Exception {
        TestSupport.registerAndSignIn("kiran");
        useDevice("device-attendance-1");
        Dialog before = latestDialog();
        // Training runs first under the same device id, so the selfie that follows can be
        // recognised.
        click(captureTenFaces(), R.id.btn_train);
        assertEquals("Face Trained Successfully", messageOf(awaitNewDialog(before)));

        QuarantineTracker_Activity tracker = trackerWithSelfie();
        // The fix arrives after the tracker opened, yet the upload must still carry it.
        locationFixArrives();
        Dialog shown = latestDialog();
        click(tracker, R.id.btn_upload_selfie);
        Dialog recognised = awaitNewDialog(shown);
        assertEquals("Face Recognised Successfully", messageOf(recognised));
        pressOk(recognised);
        // Recognition and upload are two separate answers: OK on the first leads to the second
        // dialog.
        Dialog uploaded = awaitNewDialog(recognised);
        assertEquals("Photo Has been Uploaded Successfully", messageOf(uploaded));
        pressOk(uploaded);
        // A successful upload arms the reminder alarm and returns to the home screen.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(UserInformation_Activity.class.getName(), lastStartedClass());
    }

    @Test
    public void attendanceNeedsASelfieAndATrainedFace() throws Exception {
        QuarantineTracker_Activity empty = Robolectric.buildActivity(QuarantineTracker_Activity.class).setup().get();
        click(empty, R.id.btn_upload_selfie);
        // Uploading with no selfie stops at this dialog before any request is sent.
        assertEquals("Please Capture Your Selfie", messageOf(latestDialog()));

        // A device id that was never trained gets the not-recognised answer.
        useDevice("device-never-trained");
        QuarantineTracker_Activity tracker = trackerWithSelfie();
        Dialog shown = latestDialog();
        click(tracker, R.id.btn_upload_selfie);
        Dialog unknown = awaitNewDialog(shown);
        assertEquals("Face Not Recognised, Please Train Your Face", messageOf(unknown));
        pressOk(unknown);
        // OK on that answer reopens the tracker.
        assertEquals(QuarantineTracker_Activity.class.getName(), lastStartedClass());
    }

    @Test
    public void questionnaireNeedsEachAnswerAndASelfieThenUploads() throws Exception {
        TestSupport.registerAndSignIn("latha");
        QuarantineQuestion_Activity form = Robolectric.buildActivity(QuarantineQuestion_Activity.class).setup().get();
        click(form, R.id.btn_save);
        // Answers are checked in order, starting with fever.
        assertEquals("Please Select Having Fever", messageOf(latestDialog()));
        click(form, R.id.rb_feverno);
        // With fever and cough picked, the next missing answer is difficulty in breathing.
        click(form, R.id.rb_coughyes);
        click(form, R.id.btn_save);
        assertEquals("Please Select Difficulty in Breathing", messageOf(latestDialog()));
        click(form, R.id.rb_breathingno);
        click(form, R.id.btn_save);
        // All three answers given but no selfie yet: the selfie check comes last.
        assertEquals("Please Take Your Selfie", messageOf(latestDialog()));

        click(form, R.id.btn_take_pic_selfie);
        // The selfie is taken inside the form itself, without going through Blink_Activity.
        takePhoto(form);
        locationFixArrives();
        Dialog shown = latestDialog();
        click(form, R.id.btn_save);
        Dialog done = awaitNewDialog(shown);
        assertEquals("Questionnaire Has been Uploaded Successfully", messageOf(done));
        pressOk(done);
        // OK on the success dialog opens the tracker.
        assertEquals(QuarantineTracker_Activity.class.getName(), lastStartedClass());
    }

    @Test
    public void questionnaireFromAnUnknownAccountIsRefused() throws Exception {
        // A user name the server does not know is written straight into the login_info
        // preferences, with no sign-in.
        app.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putString("user_name", "not-registered").commit();
        QuarantineQuestion_Activity form = Robolectric.buildActivity(QuarantineQuestion_Activity.class).setup().get();
        click(form, R.id.rb_feverno);
        click(form, R.id.rb_coughno);
        click(form, R.id.rb_breathingno);
        click(form, R.id.btn_take_pic_selfie);
        takePhoto(form);
        Dialog shown = latestDialog();
        click(form, R.id.btn_save);
        // The server's refusal shows as this dialog, after the answers and the selfie have passed
        // the form's checks.
        assertEquals("Details Are Not Inserted...Please Try again", messageOf(awaitNewDialog(shown)));
    }

    @Test
    public void bedsFinderListsTheServersRows() throws Exception {
        HospitalBedsFinderActivity finder = Robolectric.buildActivity(HospitalBedsFinderActivity.class).setup().get();
        RecyclerView list = finder.findViewById(R.id.recyclerview_bedsfinder);
        // The rows arrive asynchronously, so the test idles until the adapter is installed and at
        // least one row is laid out.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("City General Hospital", ((TextView) first.findViewById(R.id.tv_hsptlName)).getText().toString());
        assertEquals("34", ((TextView) first.findViewById(R.id.tv_available)).getText().toString());
        // The server's timestamp is shown in Utils.dateFormatShow's form, day first with AM or PM.
        assertEquals("02-04-2020 09:15 AM", ((TextView) first.findViewById(R.id.tv_lastupdatedon)).getText().toString());

        // a row with none available, bound to a holder that showed another row, keeps none of it,
        // and the list still has records
        HospitalBedsFinderAdapter adapter = (HospitalBedsFinderAdapter) list.getAdapter();
        // A holder made directly gets row 0 and then row 1, which shows that a row with none
        // available keeps nothing from the earlier row.
        HospitalBedsFinderAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_hsptlName)).getText().toString());
        // tv_empty stays hidden while the list still has records.
        assertEquals(View.GONE, HospitalBedsFinderActivity.tv_empty.getVisibility());

        ArrayList<GetCommdFinderModel> noneAvailable = new ArrayList<>();
        noneAvailable.add(new GetCommdFinderModel("20", "ICU Beds", "0", "City General Hospital", "2020-04-02 09:15:00", "2"));
        // A one-row list whose only row has none available makes the adapter show the empty label.
        HospitalBedsFinderAdapter empty = new HospitalBedsFinderAdapter(finder, noneAvailable);
        empty.onBindViewHolder(empty.onCreateViewHolder(list, 0), 0);
        assertEquals(View.VISIBLE, HospitalBedsFinderActivity.tv_empty.getVisibility());
        assertEquals("No Records Found", HospitalBedsFinderActivity.tv_empty.getText().toString());
    }

    @Test
    public void reminderAlarmPostsTheSelfieNotificationAndBootArmsItAgain() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sets a reminder for 20:00; two alarms are scheduled.
        NotificationScheduler.setReminder(app, AlarmReceiver.class, 20, 0);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        Calendar daily = Calendar.getInstance();
        // The later of the two trigger times is the daily one, and it must fall at 20:00.
        daily.setTimeInMillis(Math.max(scheduled.get(0).getTriggerAtMs(), scheduled.get(1).getTriggerAtMs()));
        assertEquals(20, daily.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, daily.get(Calendar.MINUTE));

        // Delivering the alarm's broadcast posts exactly one notification.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("You have to take selfie", shadowOf(posted.get(0)).getContentTitle().toString());
        // The last intent saved in the notification's pending intent opens the tracker.
        Intent[] opens = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        assertEquals(QuarantineTracker_Activity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        // Cancelling leaves no alarm scheduled.
        NotificationScheduler.cancelReminder(app, AlarmReceiver.class);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // A boot-completed broadcast to this package arms the alarm again; idling lets the
        // receiver run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        TestSupport.idle();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
