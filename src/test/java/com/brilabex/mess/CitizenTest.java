/*
 * Robolectric tests that drive the citizen screens through their views: the menu grid and the
 * screen each card opens, the personal details form with its photo and server round trip, the
 * address menu's back navigation, the guide's saved progress marker and the OTP check. The tests
 * observe effects through TestSupport helpers, such as the last started intent and the latest
 * dialog.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.brilabex.mess.user.AddressDetailsRegister_Activity;
import com.brilabex.mess.user.AddressMenu_Activity;
import com.brilabex.mess.user.CitizenMenu_Activity;
import com.brilabex.mess.user.GuideforSuspects_Activity;
import com.brilabex.mess.user.IdentityDetails_Activity;
import com.brilabex.mess.user.PersonalDetails_Activity;
import com.brilabex.mess.user.QuarantineDetails_Activity;
import com.brilabex.mess.user.QuarantineTracker_Activity;
import com.brilabex.mess.utils.ViewFullScreenImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CitizenTest {

    /**
     * Every screen under test puts its title in tv_activity_name, so one helper reads them all.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_activity_name)).getText().toString();
    }

    @Test
    public void citizenMenuCardsOpenTheirScreensInOrder() throws Exception {
        CitizenMenu_Activity menu = Robolectric.buildActivity(CitizenMenu_Activity.class).setup().get();
        RecyclerView cards = menu.findViewById(R.id.recyclerview_menu);
        // All five cards must be laid out at once for getChildAt to reach each one.
        assertEquals(5, cards.getChildCount());
        Class<?>[] opens = {PersonalDetails_Activity.class, IdentityDetails_Activity.class, AddressMenu_Activity.class,
                QuarantineDetails_Activity.class, QuarantineTracker_Activity.class};
        // The titles the opened screens show, which differ from the card labels: for example, the
        // "Address Details" card opens a screen titled "Address Details Menu".
        String[] titles = {"Personal Information", "Identity Details", "Address Details Menu", "Quarantine Details", "Attendance By Self Quarantined"};
        for (int i = 0; i < opens.length; i++) {
            // The click goes to the card's inner linear view, which is where the tap is handled.
            cards.getChildAt(i).findViewById(R.id.linear).performClick();
            Intent opened = lastStarted();
            assertEquals(opens[i].getName(), opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) opens[i], opened).setup().get();
            assertEquals(titles[i], title(screen));
        }
    }

    @Test
    public void personalDetailsLoadsCategoriesTakesAPhotoAndSubmits() throws Exception {
        TestSupport.registerAndSignIn("gopal");
        PersonalDetails_Activity form = Robolectric.buildActivity(PersonalDetails_Activity.class).setup().get();
        // Submitting before any photo stops at the photo check, before the other fields are looked
        // at.
        click(form, R.id.btn_submit_personal);
        assertEquals("Please Upload Your Photo", messageOf(latestDialog()));

        click(form, R.id.btn_take_pic_citizen);
        takePhoto(form);
        // Tapping the photo opens the full-screen viewer; a non-null drawable there shows the
        // photo was passed along and decoded.
        click(form, R.id.im_citizen_image);
        Intent full = lastStarted();
        assertEquals(ViewFullScreenImage.class.getName(), full.getComponent().getClassName());
        ViewFullScreenImage viewer = Robolectric.buildActivity(ViewFullScreenImage.class, full).setup().get();
        ImageView fullScreen = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(fullScreen.getDrawable());

        Spinner gender = form.findViewById(R.id.sp_gender);
        Spinner category = form.findViewById(R.id.sp_personcategory);
        // The count of open requests is taken before the gender pick, so the test can wait until
        // the request that pick starts has been answered.
        AtomicInteger open = TestSupport.openRequests();
        gender.setSelection(2);
        TestSupport.idleUntilAnswered(open);
        category.setSelection(2);
        TestSupport.idle();
        fillPersonalDetails(form);
        // The dialog showing before the click is kept, so awaitNewDialog can wait for a different
        // one, the server's answer.
        Dialog shown = latestDialog();
        click(form, R.id.btn_submit_personal);
        Dialog done = awaitNewDialog(shown);
        assertEquals("Success", messageOf(done));
        pressOk(done);
        // Pressing OK on the success dialog returns to the citizen menu.
        assertEquals(CitizenMenu_Activity.class.getName(), lastStartedClass());

        // a gender is picked, and Submit comes before the categories have arrived
        PersonalDetails_Activity early = Robolectric.buildActivity(PersonalDetails_Activity.class).setup().get();
        click(early, R.id.btn_take_pic_citizen);
        takePhoto(early);
        fillPersonalDetails(early);
        // The snapshot is taken just before the gender pick starts its request, which stays
        // unanswered while Submit is pressed.
        open = TestSupport.openRequests();
        ((Spinner) early.findViewById(R.id.sp_gender)).setSelection(2);
        early.findViewById(R.id.btn_submit_personal).performClick();
        // The category check fires right away, because the categories have not arrived and none
        // can be selected yet.
        assertEquals("Please Select Person Category", messageOf(latestDialog()));
        // Waits for the outstanding request to be answered before the test ends.
        TestSupport.idleUntilAnswered(open);
    }

    /**
     * Fills every text field the form checks, leaving the photo and the spinners to the caller.
     */
    private static void fillPersonalDetails(Activity form) {
        type(form, R.id.et_fathername, "Father");
        type(form, R.id.et_mothername, "Mother");
        type(form, R.id.et_age, "34");
        type(form, R.id.et_educationalqualification, "Graduate");
        type(form, R.id.et_mothertongue, "Tamil");
        type(form, R.id.et_occupation, "Teacher");
    }

    @Test
    public void addressMenuOpensDetailsAndBackGoesUpTheMenus() {
        AddressMenu_Activity menu = Robolectric.buildActivity(AddressMenu_Activity.class).setup().get();
        click(menu, R.id.btn_addressdetails);
        Intent opened = lastStarted();
        assertEquals(AddressDetailsRegister_Activity.class.getName(), opened.getComponent().getClassName());
        AddressDetailsRegister_Activity details = Robolectric.buildActivity(AddressDetailsRegister_Activity.class, opened).setup().get();
        assertEquals("Address Details", title(details));
        // Back from the details screen starts the address menu rather than only finishing.
        details.onBackPressed();
        assertEquals(AddressMenu_Activity.class.getName(), lastStartedClass());
        // Back from the address menu likewise starts the citizen menu.
        menu.onBackPressed();
        assertEquals(CitizenMenu_Activity.class.getName(), lastStartedClass());
    }

    @Test
    public void guideSavesTheProgressMarkerAndOpensTheMenu() {
        GuideforSuspects_Activity guide = Robolectric.buildActivity(GuideforSuspects_Activity.class).setup().get();
        click(guide, R.id.rb_travelledoutsideno);
        click(guide, R.id.rb_newcoughyes);
        click(guide, R.id.rb_pneumoniano);
        click(guide, R.id.btn_save);
        // Saving writes "second" under auto_login_id in the login_info preferences, opens the menu
        // and finishes the guide.
        assertEquals("second", guide.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("auto_login_id", null));
        assertEquals(CitizenMenu_Activity.class.getName(), lastStartedClass());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void onlyTheSentOtpOpensTheCitizenMenu() {
        // The expected code arrives as the "otp" extra; only a pin equal to it may open the menu.
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class).putExtra("otp", "4821");
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, sent).setup().get();
        PinEntryEditText pin = otp.findViewById(R.id.txt_pin_entry);
        pin.setText("1111");
        // Idling the main looper for half a second lets the work the pin entry posts run before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A wrong pin starts nothing and shows the error text instead.
        assertNull(lastStarted());
        assertEquals("Please Enter Valid OTP", ((TextView) otp.findViewById(R.id.errortxt)).getText().toString());
        pin.setText("4821");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(CitizenMenu_Activity.class.getName(), lastStartedClass());
    }
}
