/*
 * Checks the menu screens, selfie attendance and face registration by clicking their views and
 * reading the started Intents, dialogs, image views and scheduled alarms through TestSupport and
 * Robolectric shadows. Camera requests are answered by TestSupport.takePhoto with a small bitmap,
 * so image views can be checked without a device. Only the face registration test needs
 * BackendStub, so only it starts the server.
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
import static com.brilabex.mess.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilabex.mess.registrations.EsentialServiceRegister_Activity;
import com.brilabex.mess.registrations.MedicalRegistraions_Activity;
import com.brilabex.mess.registrations.RegistrationMenu_Activity;
import com.brilabex.mess.user.SelfieAttendanceMark_Activity;
import com.brilabex.mess.user.TrainFaceReg_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Test
    public void medicosFirstCardCreatesAPatientAndBackAsksToLogOut() {
        MedicosMenu_Activity menu = Robolectric.buildActivity(MedicosMenu_Activity.class).setup().get();
        RecyclerView cards = menu.findViewById(R.id.recyclerview_menu);
        // setup() lays out the RecyclerView, so all four cards exist as children and can be
        // clicked by index.
        assertEquals(4, cards.getChildCount());
        cards.getChildAt(1).findViewById(R.id.linear).performClick();
        // The second card starts no screen, so the started-activity queue stays empty and
        // lastStarted returns null.
        assertNull(lastStarted());
        cards.getChildAt(0).findViewById(R.id.linear).performClick();
        assertEquals(CreatePatient_Activity.class.getName(), lastStartedClass());

        // Back does not leave at once: it asks to log out, and OK returns to the login screen.
        menu.onBackPressed();
        Dialog ask = latestDialog();
        assertEquals("Are You Sure,Do you want to logout", messageOf(ask));
        pressOk(ask);
        assertEquals(Login_Activity.class.getName(), lastStartedClass());
    }

    @Test
    public void registrationMenuCardsOpenBothRegistrations() {
        RegistrationMenu_Activity menu = Robolectric.buildActivity(RegistrationMenu_Activity.class).setup().get();
        RecyclerView cards = menu.findViewById(R.id.recyclerview_regmenu);
        cards.getChildAt(0).findViewById(R.id.linear).performClick();
        assertEquals(MedicalRegistraions_Activity.class.getName(), lastStartedClass());
        cards.getChildAt(1).findViewById(R.id.linear).performClick();
        assertEquals(EsentialServiceRegister_Activity.class.getName(), lastStartedClass());
    }

    @Test
    public void selfieAttendanceShowsTheSelfieAndUploadArmsTheReminder() {
        SelfieAttendanceMark_Activity screen = Robolectric.buildActivity(SelfieAttendanceMark_Activity.class).setup().get();
        // The button sends a camera request, which takePhoto answers; the bitmap then shows up in
        // the selfie image view.
        click(screen, R.id.btn_take_pic_selfie);
        takePhoto(screen);
        assertNotNull(((ImageView) screen.findViewById(R.id.im_selfie_pic)).getDrawable());
        click(screen, R.id.btn_upload_selfie);
        // After upload the screen is expected to have set an alarm, which the AlarmManager shadow
        // reports as the next one scheduled.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        screen.onBackPressed();
        pressOk(latestDialog());
        assertEquals(Login_Activity.class.getName(), lastStartedClass());
    }

    @Test
    public void faceRegistrationChecksTheFormAndRegistersSixImagesOnce() throws Exception {
        // A no-op if another test in this JVM already started the server.
        TestSupport.startServer();
        TrainFaceReg_Activity form = Robolectric.buildActivity(TrainFaceReg_Activity.class).setup().get();
        // The checks run in order: name first, then the check digit of the 12-digit number, then
        // the first image.
        click(form, R.id.btn_register);
        assertEquals("Please Enter Name", messageOf(latestDialog()));
        type(form, R.id.et_name, "Selvi");
        type(form, R.id.et_aadharnumber, "498765432101");
        click(form, R.id.btn_register);
        assertEquals("Please enter valid Aadhaar number", messageOf(latestDialog()));
        type(form, R.id.et_aadharnumber, "498765432102");
        click(form, R.id.btn_register);
        assertEquals("Please Capture Image 1", messageOf(latestDialog()));

        // Six capture rounds, each answering the latest camera request; the sixth image view being
        // filled shows that all six slots were used.
        for (int i = 0; i < 6; i++) {
            click(form, R.id.btn_take_pic_face);
            takePhoto(form);
        }
        assertNotNull(((ImageView) form.findViewById(R.id.im6_face)).getDrawable());
        // Remembered so the server's result dialog can be told apart from the last validation
        // alert.
        Dialog shown = latestDialog();
        click(form, R.id.btn_register);
        Dialog registered = awaitNewDialog(shown);
        assertEquals("Face has been successfully trained", messageOf(registered));
        pressOk(registered);
        assertEquals(Login_Activity.class.getName(), lastStartedClass());

        // Sending the same form again after success gets the already-registered alert from the
        // server, so it is awaited as a dialog different from the success one.
        click(form, R.id.btn_register);
        assertEquals("Aadhaar number already registered", messageOf(awaitNewDialog(registered)));
    }
}
