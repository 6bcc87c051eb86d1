/*
 * A settings screen with two checkbox options and a resume choice, each kept as a string in
 * AppSettings. Both the checkbox and its row toggle the same key. Every toggle reads the stored
 * value, not the checkbox state, and sets the box to match the new value. onCreate sets the layout
 * and toolbar before finding the views and attaching the listeners. Going back always returns
 * RESULT_OK.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AppSettings;
import com.bramerel.corner.sxvideoplayer.apps.R;

import dialog.ActionDialog;
import dialog.DialogAction;

import base.BaseActivity;

public class SettingActivity11 extends BaseActivity {
   CheckBox folderCheck;
   RelativeLayout folderLayout;
   CheckBox lastPlayedCheck;
   RelativeLayout lastPlayLayout;
   RelativeLayout resumeLayout;
   boolean debugFlag;

   public SettingActivity11() {
      this.debugFlag = false;
   }

   /**
    * findViewById needs the layout, so this only works after setContentView.
    */
   public void initViews() {
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         Window window = this.getWindow();
         // The status bar color needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take effect.
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         window.setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimaryDark));
      }

      this.lastPlayLayout = (RelativeLayout)this.findViewById(R.id.last_play);
      this.folderLayout = (RelativeLayout)this.findViewById(R.id.folder_layout);
      this.lastPlayedCheck = (CheckBox)this.findViewById(R.id.last_check);
      this.folderCheck = (CheckBox)this.findViewById(R.id.check_folders);
      this.resumeLayout = (RelativeLayout)this.findViewById(R.id.resume_layout);
      // Any stored value other than "0", including "1", shows the box checked.
      if (AppSettings.getStringSetting(this.getApplicationContext(), "last_played").equals("0")) {
         this.lastPlayedCheck.setChecked(false);
      } else {
         this.lastPlayedCheck.setChecked(true);
      }

      // A stored "0" shows the folder option as checked
      if (AppSettings.getStringSetting(this.getApplicationContext(), "AUTO_ROTATED1").equals("0")) {
         this.folderCheck.setChecked(true);
      } else {
         this.folderCheck.setChecked(false);
      }

   }

   public void setClickListeners() {
      // Tapping the box toggles it by itself, so setChecked here replaces that with the state that
      // matches the stored value. Stored "1" unchecks the box and saves "0"; any other value
      // checks it and saves "1".
      this.lastPlayedCheck.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            String current = AppSettings.getStringSetting(SettingActivity11.this.getApplicationContext(), "last_played");
            String newValue;
            Context appContext;
            if (current.equals("1")) {
               SettingActivity11.this.lastPlayedCheck.setChecked(false);
               appContext = SettingActivity11.this.getApplicationContext();
               newValue = "0";
            } else {
               SettingActivity11.this.lastPlayedCheck.setChecked(true);
               appContext = SettingActivity11.this.getApplicationContext();
               newValue = "1";
            }

            AppSettings.saveString(appContext, "last_played", newValue);
         }
      });
      // The row does exactly what the checkbox does, so tapping either toggles the same setting.
      this.lastPlayLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            String current = AppSettings.getStringSetting(SettingActivity11.this.getApplicationContext(), "last_played");
            String newValue;
            Context appContext;
            if (current.equals("1")) {
               SettingActivity11.this.lastPlayedCheck.setChecked(false);
               appContext = SettingActivity11.this.getApplicationContext();
               newValue = "0";
            } else {
               SettingActivity11.this.lastPlayedCheck.setChecked(true);
               appContext = SettingActivity11.this.getApplicationContext();
               newValue = "1";
            }

            AppSettings.saveString(appContext, "last_played", newValue);
         }
      });
      // The mapping is inverted to match initViews: stored "1" checks the box and saves "0", and
      // any other value unchecks it and saves "1".
      this.folderCheck.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            String current = AppSettings.getStringSetting(SettingActivity11.this.getApplicationContext(), "AUTO_ROTATED1");
            String newValue;
            Context appContext;
            if (current.equals("1")) {
               SettingActivity11.this.folderCheck.setChecked(true);
               appContext = SettingActivity11.this.getApplicationContext();
               newValue = "0";
            } else {
               SettingActivity11.this.folderCheck.setChecked(false);
               appContext = SettingActivity11.this.getApplicationContext();
               newValue = "1";
            }

            AppSettings.saveString(appContext, "AUTO_ROTATED1", newValue);
         }
      });
      // Same toggle as the folder checkbox, started from its row.
      this.folderLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            String current = AppSettings.getStringSetting(SettingActivity11.this.getApplicationContext(), "AUTO_ROTATED1");
            String newValue;
            Context appContext;
            if (current.equals("1")) {
               SettingActivity11.this.folderCheck.setChecked(true);
               appContext = SettingActivity11.this.getApplicationContext();
               newValue = "0";
            } else {
               SettingActivity11.this.folderCheck.setChecked(false);
               appContext = SettingActivity11.this.getApplicationContext();
               newValue = "1";
            }

            AppSettings.saveString(appContext, "AUTO_ROTATED1", newValue);
         }
      });
      this.resumeLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // Single-choice dialog; the chosen index is stored as the resume setting
            (new ActionDialog.Builder(SettingActivity11.this)).title("Resume").items(R.array.resume).onNegative(new ActionDialog.ButtonCallback() {
               // Cancelling only closes the dialog; the stored choice stays as it was.
               public void onClick(ActionDialog dialog, DialogAction action) {
                  dialog.dismiss();
               }
            }).itemsCallbackSingleChoice(Integer.parseInt(AppSettings.getStringSetting(SettingActivity11.this.getApplicationContext(), "SHOW_RESUME1")), new ActionDialog.ListCallbackSingleChoice() {
               public boolean onSelection(ActionDialog dialog, View itemView, int which, CharSequence text) {
                  // The position is stored as text, so choosing the third item saves "2".
                  AppSettings.saveString(SettingActivity11.this.getApplicationContext(), "SHOW_RESUME1", String.valueOf(which));
                  return true;
               }
            }).show();
         }
      });
   }

   public void onBackPressed() {
      // Back always reports OK with an empty intent.
      this.setResult(RESULT_OK, new Intent());
      super.onBackPressed();
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_setting);
      // initViews calls getSupportActionBar, so it runs after setupToolbar. setClickListeners uses
      // the views initViews finds, so it runs last.
      this.setupToolbar(R.string.tital_settings, true);
      this.initViews();
      this.setClickListeners();
   }
}
