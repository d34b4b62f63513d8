/*
 * Presents a questionnaire of ten yes/no questions and then sends the user on to
 * CitizenMenu_Activity. Each question is a RadioGroup whose listener copies the choice into a
 * matching selected_* string, which starts empty and becomes "Yes" or "No". The save button stores
 * auto_login_id as "second" in the login_info preferences, starts the citizen menu and finishes
 * this screen. findViewByIds must fill the view fields before onCreate attaches the listeners, and
 * the preferences must be opened before any save.
 */
package com.brilabex.mess.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.brilabex.mess.R;

public class GuideforSuspects_Activity extends AppCompatActivity {
  AppCompatButton btn_save;
  /**
   * Opened in onCreate on the "login_info" file; the save click writes through it, so it must be
   * assigned by then.
   */
  SharedPreferences sharedpreferences;
  TextView tv_activity_name;
  /**
   * Each question uses a group, its yes and no buttons, and a selected_* string, and all ten
   * questions follow this same pattern.
   */
  RadioGroup rg_travelledoutside;
  RadioButton rb_travelledoutsideyes;
  RadioButton rb_travelledoutsideno;
  /**
   * Stays "" until a choice is made, so "" means unanswered; after that only "Yes" or "No" is ever
   * assigned.
   */
  String selected_rg_travelledoutside = "";
  RadioGroup rg_twometers;
  RadioButton rb_twometersyes;
  RadioButton rb_twometersno;
  String selected_rg_twometers = "";
  RadioGroup rg_lasttwoweeks;
  RadioButton rb_lasttwoweeksyes;
  RadioButton rb_lasttwoweeksno;
  String selected_rg_lasttwoweeks = "";
  RadioGroup rg_lasttwoweeksgather;
  RadioButton rb_lasttwoweeksgatheryes;
  RadioButton rb_lasttwoweeksgatherno;
  String selected_rg_lasttwoweeksgather = "";
  RadioGroup rg_lasttwoweeksfever;
  RadioButton rb_lasttwoweeksfeveryes;
  RadioButton rb_lasttwoweeksfeverno;
  String selected_rg_lasttwoweeksfever = "";
  RadioGroup rg_higherfever38;
  RadioButton rb_higherfever38yes;
  RadioButton rb_higherfever38no;
  String selected_rg_higherfever38 = "";
  RadioGroup rg_newcough;
  RadioButton rb_newcoughyes;
  RadioButton rb_newcoughno;
  String selected_rg_newcough = "";
  RadioGroup rg_shortnessbreath;
  RadioButton rb_shortnessbreathyes;
  RadioButton rb_shortnessbreathno;
  String selected_rg_shortnessbreath = "";
  RadioGroup rg_breathingdifficult;
  RadioButton rb_breathingdifficultyes;
  RadioButton rb_breathingdifficultno;
  String selected_rg_breathingdifficult = "";
  RadioGroup rg_pneumonia;
  RadioButton rb_pneumoniayes;
  RadioButton rb_pneumoniano;
  String selected_rg_pneumonia = "";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guidefor_suspects);
    tv_activity_name = findViewById(R.id.tv_activity_name);
    tv_activity_name.setText("Fill the details");

    // Runs before the listeners are attached because it assigns every group and button field they
    // use.
    findViewByIds();
    // MODE_PRIVATE keeps the preferences file readable only by this app.
    sharedpreferences = getSharedPreferences("login_info", Context.MODE_PRIVATE);

    rg_travelledoutside.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Compares against resource ids rather than against the rb_* fields.
        if(i == R.id.rb_travelledoutsideyes) {
          selected_rg_travelledoutside = "Yes";
        }
        else if(i == R.id.rb_travelledoutsideno) {
          selected_rg_travelledoutside = "No";
        }
      }
    });

    // Same pattern as above: each later group maps its own yes id to "Yes" and its own no id to
    // "No", ignoring any other id.
    rg_twometers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_twometersyes) {
          selected_rg_twometers = "Yes";
        }
        else if(i == R.id.rb_twometersno) {
          selected_rg_twometers = "No";
        }
      }
    });

    rg_lasttwoweeks.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_lasttwoweeksyes) {
          selected_rg_lasttwoweeks = "Yes";
        }
        else if(i == R.id.rb_lasttwoweeksno) {
          selected_rg_lasttwoweeks = "No";
        }
      }
    });

    rg_lasttwoweeksgather.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_lasttwoweeksgatheryes) {
          selected_rg_lasttwoweeksgather = "Yes";
        }
        else if(i == R.id.rb_lasttwoweeksgatherno) {
          selected_rg_lasttwoweeksgather = "No";
        }

      }
    });

    rg_lasttwoweeksfever.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_lasttwoweeksfeveryes) {
          selected_rg_lasttwoweeksfever = "Yes";
        }
        else if(i == R.id.rb_lasttwoweeksfeverno) {
          selected_rg_lasttwoweeksfever = "No";
        }
        }

    });

    rg_higherfever38.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_higherfever38yes) {
          selected_rg_higherfever38 = "Yes";
        }
        else if(i == R.id.rb_higherfever38no) {
          selected_rg_higherfever38 = "No";
        }

      }
    });

    rg_newcough.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_newcoughyes) {
          selected_rg_newcough = "Yes";
        }
        else if(i == R.id.rb_newcoughno) {
          selected_rg_newcough = "No";
        }

      }
    });

    rg_shortnessbreath.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_shortnessbreathyes) {
          selected_rg_shortnessbreath = "Yes";
        }
        else if(i == R.id.rb_shortnessbreathno) {
          selected_rg_shortnessbreath = "No";
        }
      }
    });

    rg_breathingdifficult.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_breathingdifficultyes) {
          selected_rg_breathingdifficult = "Yes";
        }
        else if(i == R.id.rb_breathingdifficultno) {
          selected_rg_breathingdifficult = "No";
        }
      }
    });

    rg_pneumonia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i == R.id.rb_pneumoniayes) {
          selected_rg_pneumonia = "Yes";
        }
        else if(i == R.id.rb_pneumoniano) {
          selected_rg_pneumonia = "No";
        }
      }
    });



    // The handler reads sharedpreferences at click time, not when it is attached, so only the
    // onCreate order above matters.
    btn_save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Stores the string "second" under auto_login_id. apply updates the in-memory preferences
        // at once and writes to disk in the background, so a read right after sees the new value.
        editor.putString("auto_login_id", "second");
        editor.apply();

        Intent intent1 = new Intent(GuideforSuspects_Activity.this, CitizenMenu_Activity.class);
        startActivity(intent1);
        // Finishing removes the questionnaire from the back stack, so pressing back in the citizen
        // menu does not return here.
        finish();
      }
    });



  }

  /**
   * Binds each of the ten groups and their yes and no buttons by id from
   * activity_guidefor_suspects. A group id missing from that layout leaves its field null, and
   * onCreate then fails when attaching that group's listener.
   */
  private void findViewByIds() {
    btn_save = findViewById(R.id.btn_save);

    rg_travelledoutside = findViewById(R.id.rg_travelledoutside);
    rb_travelledoutsideyes = findViewById(R.id.rb_travelledoutsideyes);
    rb_travelledoutsideno = findViewById(R.id.rb_travelledoutsideno);

    rg_twometers = findViewById(R.id.rg_twometers);
    rb_twometersyes = findViewById(R.id.rb_twometersyes);
    rb_twometersno = findViewById(R.id.rb_twometersno);

    rg_lasttwoweeks = findViewById(R.id.rg_lasttwoweeks);
    rb_lasttwoweeksyes = findViewById(R.id.rb_lasttwoweeksyes);
    rb_lasttwoweeksno = findViewById(R.id.rb_lasttwoweeksno);

    rg_lasttwoweeksgather = findViewById(R.id.rg_lasttwoweeksgather);
    rb_lasttwoweeksgatheryes = findViewById(R.id.rb_lasttwoweeksgatheryes);
    rb_lasttwoweeksgatherno = findViewById(R.id.rb_lasttwoweeksgatherno);

    rg_lasttwoweeksfever = findViewById(R.id.rg_lasttwoweeksfever);
    rb_lasttwoweeksfeveryes = findViewById(R.id.rb_lasttwoweeksfeveryes);
    rb_lasttwoweeksfeverno = findViewById(R.id.rb_lasttwoweeksfeverno);

    rg_higherfever38 = findViewById(R.id.rg_higherfever38);
    rb_higherfever38yes = findViewById(R.id.rb_higherfever38yes);
    rb_higherfever38no = findViewById(R.id.rb_higherfever38no);

    rg_newcough = findViewById(R.id.rg_newcough);
    rb_newcoughyes = findViewById(R.id.rb_newcoughyes);
    rb_newcoughno = findViewById(R.id.rb_newcoughno);

    rg_shortnessbreath = findViewById(R.id.rg_shortnessbreath);
    rb_shortnessbreathyes = findViewById(R.id.rb_shortnessbreathyes);
    rb_shortnessbreathno = findViewById(R.id.rb_shortnessbreathno);

    rg_breathingdifficult = findViewById(R.id.rg_breathingdifficult);
    rb_breathingdifficultyes = findViewById(R.id.rb_breathingdifficultyes);
    rb_breathingdifficultno = findViewById(R.id.rb_breathingdifficultno);

    rg_pneumonia = findViewById(R.id.rg_pneumonia);
    rb_pneumoniayes = findViewById(R.id.rb_pneumoniayes);
    rb_pneumoniano = findViewById(R.id.rb_pneumoniano);
  }

}
