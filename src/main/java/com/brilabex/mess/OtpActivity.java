/*
 * Checks a one-time PIN. The expected value arrives as an intent extra, and the PIN field's
 * listener compares each completed entry with it. A match opens the citizen menu; a mismatch marks
 * the field as errored, shows a message and clears the entry so the user can retry.
 */
package com.brilabex.mess;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.brilabex.mess.user.CitizenMenu_Activity;

public class OtpActivity extends AppCompatActivity {
    String otp,ecode;
    private static final String TAG = "OtpActivity";
    TextView errtxt, enterpintv, forgottv;
    PinEntryEditText pinEntry;
    ProgressDialog pDialog;
    String recivetype = "Mobile",mobileno;
    int otpcount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // the OTP sent to the user, handed on by the screen that opens this one
        otp = getIntent().getStringExtra("otp");

        errtxt = findViewById(R.id.errortxt);
        enterpintv = findViewById(R.id.enterpin);
        pinEntry = findViewById(R.id.txt_pin_entry);
        forgottv = findViewById(R.id.forgototp);

        // The listener is attached only when the layout contains the PIN view.
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence pin) {
                    String otp=pin.toString();
                    // The local otp hides the field, hence the qualified OtpActivity.this.otp; if
                    // the extra was absent the field is null and no entry ever matches.
                    if (otp.equalsIgnoreCase(OtpActivity.this.otp)) {
                        Intent intent = new Intent(OtpActivity.this, CitizenMenu_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        pinEntry.setError(true);
                        errtxt.setText("Please Enter Valid OTP");
                        // Clearing is posted 100 ms later instead of being done inside the
                        // listener.
                        pinEntry.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pinEntry.setText(null);
                            }
                        }, 100);
                    }
                }
            });
        }
    }
}
