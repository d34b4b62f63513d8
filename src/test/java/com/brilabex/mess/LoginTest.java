/*
 * Drives the sign-in, registration, self-reporting and help-desk screens under Robolectric against
 * BackendStub. Each test builds a screen with Robolectric.buildActivity, types into its fields and
 * clicks through TestSupport helpers that idle the main looper. It then reads the outcome from the
 * latest dialog, the next started Intent or SharedPreferences. Steps that reach the server first
 * take the dialog showing before the click, then wait for a different one, because the Volley
 * answer arrives later on the main looper. A user name registered once is refused again, so each
 * test registers a different name.
 */
package com.brilabex.mess;

import static com.brilabex.mess.TestSupport.awaitNewDialog;
import static com.brilabex.mess.TestSupport.click;
import static com.brilabex.mess.TestSupport.fillRegistration;
import static com.brilabex.mess.TestSupport.lastStarted;
import static com.brilabex.mess.TestSupport.lastStartedClass;
import static com.brilabex.mess.TestSupport.latestDialog;
import static com.brilabex.mess.TestSupport.messageOf;
import static com.brilabex.mess.TestSupport.pressOk;
import static com.brilabex.mess.TestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.brilabex.mess.user.UserInformation_Activity;
import com.brilabex.mess.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, but the server is started only the first time; later calls see
        // the system property and return at once.
        TestSupport.startServer();
    }

    /**
     * Builds a fresh login screen, fills both fields and clicks sign in. The click only idles the
     * looper, so callers that need the server's answer must wait for it themselves.
     */
    private Login_Activity signIn(String userName, String password) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        type(login, R.id.et_username, userName);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void registeredAccountSignsInAndIsStored() throws Exception {
        UserRegistrationForm_Activity form = Robolectric.buildActivity(UserRegistrationForm_Activity.class).setup().get();
        fillRegistration(form, "asha", "9876543210", "pass123");
        // Taken before the click so awaitNewDialog can tell the registration result apart from any
        // dialog already shown.
        Dialog before = latestDialog();
        click(form, R.id.btn_register);
        Dialog registered = awaitNewDialog(before);
        assertEquals("User Has Been Registered Successfully", messageOf(registered));
        pressOk(registered);
        assertEquals(Login_Activity.class.getName(), lastStartedClass());

        Login_Activity login = signIn("asha", "pass123");
        // The login screen finishes only after the server accepts the credentials, so this waits
        // for that reply instead of a dialog.
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(UserInformation_Activity.class.getName(), lastStartedClass());
        // The stored full name and email match what fillRegistration typed: "Full " plus the user
        // name, and the user name at the mail domain.
        SharedPreferences prefs = login.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        assertEquals("Full asha", prefs.getString("full_name", null));
        assertEquals("asha@mail.example", prefs.getString("email", null));
        assertEquals("first", prefs.getString("auto_login_id", null));
    }

    @Test
    public void signInAlertsOnEmptyFieldsWrongPasswordAndOldVersion() throws Exception {
        // Empty fields are checked before any request is sent, so latestDialog can be read right
        // away. The username alert comes first, and the password alert appears only once a
        // username is typed.
        Login_Activity login = signIn("", "");
        assertEquals("Please Enter Username", messageOf(latestDialog()));
        type(login, R.id.et_username, "nobody");
        click(login, R.id.btn_login);
        assertEquals("Please Enter Password", messageOf(latestDialog()));

        // A wrong password needs the server's answer, so the current alert is remembered and a new
        // one awaited.
        Dialog shown = latestDialog();
        signIn("nobody", "wrong");
        assertEquals("Invalid Username or Password", messageOf(awaitNewDialog(shown)));

        // With a higher version reported by BackendStub, the same failed sign-in shows the update
        // alert, so the version check wins over the credential check. The finally block restores
        // 1.0 for later tests.
        BackendStub.appVersion = "2.0";
        try {
            shown = latestDialog();
            signIn("nobody", "wrong");
            Dialog update = awaitNewDialog(shown);
            assertEquals("Please update application to latest version from Google Playstore", messageOf(update));
            pressOk(update);
            assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());
        } finally {
            BackendStub.appVersion = "1.0";
        }
    }

    @Test
    public void registrationChecksRunInOrderAndATakenNameFails() throws Exception {
        UserRegistrationForm_Activity form = Robolectric.buildActivity(UserRegistrationForm_Activity.class).setup().get();
        click(form, R.id.btn_register);
        assertEquals("Please Enter User Name", messageOf(latestDialog()));

        // Each step fixes the previous fault and breaks one later field, which pins the order of
        // checks: number length, then its check digit, then mobile, email and password match.
        fillRegistration(form, "ravi", "9876543210", "pass123");
        // Eleven digits fail the length check before the check digit is looked at.
        type(form, R.id.et_aadharnumber, "23412341234");
        click(form, R.id.btn_register);
        assertEquals("Please enter 12 digit Aadhaar number", messageOf(latestDialog()));
        // Twelve digits whose check digit fails, the same number RulesTest rejects.
        type(form, R.id.et_aadharnumber, "234123412345");
        click(form, R.id.btn_register);
        assertEquals("Please enter valid Aadhaar number", messageOf(latestDialog()));
        fillRegistration(form, "ravi", "98765", "pass123");
        click(form, R.id.btn_register);
        assertEquals("Please Enter Valid Mobile Number", messageOf(latestDialog()));
        fillRegistration(form, "ravi", "9876543210", "pass123");
        type(form, R.id.et_emailid, "ravi.mail.example");
        click(form, R.id.btn_register);
        assertEquals("Please Enter Valid Email Id", messageOf(latestDialog()));
        // Here the confirm field differs from the "pass123" that fillRegistration always puts in
        // the password field.
        fillRegistration(form, "ravi", "9876543210", "other");
        click(form, R.id.btn_register);
        assertEquals("Password and Confirm Password are not matching", messageOf(latestDialog()));

        fillRegistration(form, "ravi", "9876543210", "pass123");
        Dialog shown = latestDialog();
        click(form, R.id.btn_register);
        assertEquals("User Has Been Registered Successfully", messageOf(awaitNewDialog(shown)));

        // A second form with the same details now gets the server's failure alert instead of
        // success.
        UserRegistrationForm_Activity again = Robolectric.buildActivity(UserRegistrationForm_Activity.class).setup().get();
        fillRegistration(again, "ravi", "9876543210", "pass123");
        shown = latestDialog();
        click(again, R.id.btn_register);
        assertEquals("Details Are Not Inserted...Please Try again", messageOf(awaitNewDialog(shown)));
    }

    @Test
    public void selfReportingFormShowsThePickedDateAndHoldsAnswers() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // The captured Intent is handed to buildActivity, so the form opens with whatever extras
        // the login screen sent.
        click(login, R.id.tv_selfreportingform);
        Intent opened = lastStarted();
        SelfReportingForm_Activity form = Robolectric.buildActivity(SelfReportingForm_Activity.class, opened).setup().get();

        assertEquals(5, ((Spinner) form.findViewById(R.id.sp_zone)).getAdapter().getCount());
        click(form, R.id.et_returndate);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months are zero based, so month 2 is March; the field shows 05-03-2020, with
        // day and month zero padded.
        picker.updateDate(2020, 2, 5);
        pressOk(picker);
        assertEquals("05-03-2020", ((EditText) form.findViewById(R.id.et_returndate)).getText().toString());

        // Both breathing buttons are clicked to show that the later choice overwrites the field,
        // leaving "No".
        click(form, R.id.rb_feveryes);
        click(form, R.id.rb_coughno);
        click(form, R.id.rb_breathingyes);
        click(form, R.id.rb_breathingno);
        assertEquals("Yes", form.selected_rg_fever);
        assertEquals("No", form.selected_rg_cough);
        assertEquals("No", form.selected_rg_breathing);
    }

    @Test
    public void helpDeskOffersTheDownloadWhenNotInstalled() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // No help-desk app is installed under Robolectric, so the screen offers the download, and
        // OK opens a VIEW intent on Utils.help_url.
        click(login, R.id.tv_helpdesk);
        Dialog dialog = latestDialog();
        assertEquals("Please Download HelpDesk Application", messageOf(dialog));
        pressOk(dialog);
        Intent download = lastStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Utils.help_url, download.getDataString());
    }
}
