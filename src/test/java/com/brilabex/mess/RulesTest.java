/*
 * Checks the validation and formatting helpers in Verhoeff and Utils, run under Robolectric so the
 * Utils checks get an application Context. They pin the accepted inputs: a matching check digit,
 * exactly ten digits for a mobile, an at sign followed by a domain for email, and dates shown as
 * dd-MM-yyyy with a twelve-hour clock.
 */
package com.brilabex.mess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilabex.mess.utils.Utils;
import com.brilabex.mess.utils.Verhoeff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void verhoeffAcceptsOnlyAValidCheckDigit() {
        // A changed last digit or two swapped neighbours must fail, and an empty string or
        // separators are rejected, so only bare digits pass.
        assertTrue(Verhoeff.validateVerhoeff("234123412346"));
        assertTrue(Verhoeff.validateVerhoeff("2363"));
        assertFalse(Verhoeff.validateVerhoeff("234123412345"));
        assertFalse("two swapped digits", Verhoeff.validateVerhoeff("243123412346"));
        assertFalse(Verhoeff.validateVerhoeff(""));
        assertFalse(Verhoeff.validateVerhoeff("2341-2341-2346"));
    }

    @Test
    public void mobileNeedsTenDigitsAndEmailAnAddress() {
        assertTrue(Utils.checkmobileformat(RuntimeEnvironment.getApplication(), "9876543210"));
        assertFalse(Utils.checkmobileformat(RuntimeEnvironment.getApplication(), "987654321"));
        assertFalse(Utils.checkmobileformat(RuntimeEnvironment.getApplication(), "98765432101"));
        assertFalse(Utils.checkmobileformat(RuntimeEnvironment.getApplication(), "98765a3210"));
        assertTrue(Utils.checkemailformat(RuntimeEnvironment.getApplication(), "citizen@mail.example"));
        assertFalse(Utils.checkemailformat(RuntimeEnvironment.getApplication(), "citizen.mail.example"));
        assertFalse(Utils.checkemailformat(RuntimeEnvironment.getApplication(), "citizen@"));
    }

    @Test
    public void datesAreShownPaddedAndInTwelveHourTime() {
        assertEquals("05-03-2020", Utils.dateFormat_disp("5-3-2020"));
        assertEquals("25-12-2020", Utils.dateFormat_disp("25-12-2020"));
        // The input is year first with a 24-hour clock and seconds; 18:40 becomes 06:40 PM, and
        // the seconds are dropped.
        assertEquals("02-04-2020 09:15 AM", Utils.dateFormatShow("2020-04-02 09:15:00"));
        assertEquals("01-04-2020 06:40 PM", Utils.dateFormatShow("2020-04-01 18:40:00"));
    }
}
