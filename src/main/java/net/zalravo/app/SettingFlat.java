/*
 * Runs a settings screen that keeps the system bars hidden, shows a clock updated every second,
 * and opens bottom-sheet pickers for player, language, format and time format. The
 * parental-control entry is gated by a per-user password kept through LiveStreamDBHandler, with
 * the user key read from the "loginPrefIPTV" preferences. Its click handler chooses between
 * creating a password in showSortPopup and checking one in passwordConfirmationPopUp. Both dialogs
 * share the changeSortPopUp field and open ParentalControlActivity on success. The Timer started
 * in settime keeps running until onDestroy cancels it.
 */
package net.zalravo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.fragments.FormatPlayer;
import net.zalravo.app.fragments.LanguageSelect;
import net.zalravo.app.fragments.SelectPlayer;
import net.zalravo.app.fragments.TimeFormat;
import net.zalravo.app.miscelleneious.common.AppConst;
import net.zalravo.app.miscelleneious.common.Utils;
import net.zalravo.app.model.database.LiveStreamDBHandler;
import net.zalravo.app.model.database.PasswordDBModel;

public class SettingFlat extends AppCompatActivity {
    /**
     * Kept so the visibility listener can reapply hideSystemBars to the same window.
     */
    private View decorView;
    /**
     * Holds the popup shown by whichever password dialog opened last; each dialog replaces it, and
     * its own buttons dismiss it.
     */
    PopupWindow changeSortPopUp;
    /**
     * Created only when the parental entry is tapped; showSortPopup's save path relies on it being
     * set by then.
     */
    LiveStreamDBHandler liveStreamDBHandler;
    /**
     * Clock timer, started in settime and cancelled in onDestroy.
     */
    private Timer t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the bars come back, for example after a swipe, the immersive flags are
                // applied again so the screen returns to full screen.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    decorView.setSystemUiVisibility(hideSystemBars());
                }
            }
        });
        setContentView(R.layout.activity_setting_flat);
        settime();
        // The bottom view is hidden when AppConst.dev_mode holds the string "true".
        if(AppConst.dev_mode.equals("true")){
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }
        findViewById(R.id.player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row opens its picker as a bottom sheet through the support fragment
                // manager.
                SelectPlayer bottomSheetFragment = new SelectPlayer("");
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
            }
        });
        findViewById(R.id.language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageSelect bottomSheetFragment = new LanguageSelect();
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());

            }
        });
        findViewById(R.id.format).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormatPlayer bottomSheetFragment = new FormatPlayer();
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
            }
        });
        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeFormat bottomSheetFragment = new TimeFormat();
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
            }
        });

        findViewById(R.id.parental).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up a stored password for the logged-in user key; when several records
                // match, the last one with a non-empty password wins.
                SharedPreferences loginPreferencesIPTV = getSharedPreferences("loginPrefIPTV", Context.MODE_PRIVATE);
                String userDetail = loginPreferencesIPTV.getString("usernameIPTV", "");
                String userPasswordDB="";
                String usernameDB="";
                liveStreamDBHandler = new LiveStreamDBHandler(SettingFlat.this);
                ArrayList<PasswordDBModel> passwordDBModelArrayList = liveStreamDBHandler.getAllPassword();
                for (int i = 0; i < passwordDBModelArrayList.size(); i++) {
                    if (passwordDBModelArrayList.get(i).getUserDetail().equals(userDetail) && !passwordDBModelArrayList.get(i).getUserPassword().isEmpty()) {
                        usernameDB = passwordDBModelArrayList.get(i).getUserDetail();
                        userPasswordDB = passwordDBModelArrayList.get(i).getUserPassword();
                    }
                }
                // With no stored password, the create dialog opens, but only when a user key
                // exists; with an empty key the tap does nothing. With a stored password, the
                // verify dialog opens.
                if (usernameDB == null || usernameDB.equals("") || usernameDB.isEmpty()) {
                    if (userDetail != null && !userDetail.isEmpty() && !userDetail.equals("")) {
                        //open password prompt dialog
                        showSortPopup(SettingFlat.this, 100, userDetail);
                    }
                } else {
                    //open verify password dialog
                    passwordConfirmationPopUp(SettingFlat.this, 100, userDetail, usernameDB, userPasswordDB);
                }
            }
        });
        findViewById(R.id.speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Shows today's date once in dd MMM yyyy form, then updates the time every second, with the
     * first tick one second after start. The TimerTask runs on the Timer's own thread, so the text
     * is set through runOnUiThread, because Android throws when a view is changed off the main
     * thread. The time pattern comes from AppConst.TIME_24 and is read again on every tick.
     */
    public void settime(){
        t = new Timer();
        TextView timer=findViewById(R.id.timer);
        TextView date=findViewById(R.id.date);
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        date.setText(outputFormat.format(new Date()));
        t.scheduleAtFixedRate(
                new TimerTask()
                {
                    public void run()
                    {
                        SimpleDateFormat dateFormat=null;
                        dateFormat=new SimpleDateFormat(AppConst.TIME_24);
                        String formattedDate = dateFormat.format(new Date());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer.setText(formattedDate);
                            }
                        });
                    }
                }, 1000, 1000);
        Utils.setlistener(findViewById(android.R.id.content).getRootView(),this);
    }
    /**
     * Combines the flags for immersive-sticky full screen: the layout flags keep content laid out
     * behind the bars, and IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
     * again.
     */
    private int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
    /**
     * Shows the verify dialog, a full-screen popup with one password field. Save checks that the
     * field is filled, then compares it with passwordDB. A match dismisses the popup and opens
     * ParentalControlActivity; a mismatch shows a toast and clears the field so the user can try
     * again.
     */
    private void passwordConfirmationPopUp(final SettingFlat context, final int requestCode, final String username, final String usernameDB, final String passwordDB) {
        RelativeLayout mRealtiveLayout = context.findViewById(R.id.rl_password_verification);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.view_password_verification, mRealtiveLayout);
        changeSortPopUp = new PopupWindow(context);

        changeSortPopUp.setContentView(popupView);
        changeSortPopUp.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key and text input instead of the screen behind it.
        changeSortPopUp.setFocusable(true);

        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());
        changeSortPopUp.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        final Button savePasswordBT = popupView.findViewById(R.id.bt_save_password);
        final EditText passwordET = popupView.findViewById(R.id.et_password);

        // One-slot array, so the listener's helper methods can overwrite the entered text while
        // the captured reference stays final.
        final String passowrd[] = new String[1];

        savePasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean filedCheck = fieldsCheck();
                if (filedCheck) {
                    final boolean comPassword = comparePassword(passwordDB);
                    passwordValidation(comPassword);
                }
            }

            private void passwordValidation(boolean comPassword) {
                if (comPassword) {
                    changeSortPopUp.dismiss();
                    startActity();
                } else {
                    if (context != null)
                        Toast.makeText(context, "Invalid Password, Please try again", Toast.LENGTH_LONG).show();
                    passwordET.getText().clear();
                }
            }

            // Empty input shows a toast and returns false, so comparePassword only runs on a
            // filled field.
            private boolean fieldsCheck() {
                passowrd[0] = String.valueOf(passwordET.getText());
                boolean verified = false;
                if (passowrd != null && passowrd[0].equals("")) {
                    Toast.makeText(context, "Please fill your Password", Toast.LENGTH_LONG).show();
                    verified = false;
                } else if (passowrd != null && !passowrd[0].equals("")) {
                    verified = true;
                }
                return verified;
            }

            // True only when the entered text and passwordDB are both non-empty and exactly equal,
            // case included.
            private boolean comparePassword(String passwordDB) {
                passowrd[0] = String.valueOf(passwordET.getText());
                if (passowrd[0] != null && !passowrd[0].equals("") && !passowrd[0].isEmpty() && passwordDB != null && !passwordDB.isEmpty() && !passwordDB.equals("")) {
                    if (passowrd[0].equals(passwordDB)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // Starts ParentalControlActivity on top, leaving this settings screen in the back
            // stack.
            private void startActity() {
                Intent intentParentalCotrol = new Intent(context, ParentalControlActivity.class);
                startActivity(intentParentalCotrol);
            }
        });
    }
    /**
     * Shows the create dialog, with two fields and a close button. Save requires both fields to be
     * filled, checking the password before the confirmation, and then requires them to match. A
     * match saves a PasswordDBModel under username and opens ParentalControlActivity; a mismatch
     * shows a toast and clears both fields.
     */
    private void showSortPopup(final Activity context, final int requestCode, final String username) {
        RelativeLayout mRealtiveLayout = context.findViewById(R.id.rl_password_prompt);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.view_password_prompt, mRealtiveLayout);
        changeSortPopUp = new PopupWindow(context);

        changeSortPopUp.setContentView(popupView);
        changeSortPopUp.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        changeSortPopUp.setFocusable(true);

        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());
        changeSortPopUp.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        final Button savePasswordBT = popupView.findViewById(R.id.bt_save_password);
        final Button closedBT = popupView.findViewById(R.id.bt_close);
        final EditText passwordET = popupView.findViewById(R.id.tv_password);
        final EditText confirmPasswordET = popupView.findViewById(R.id.tv_confirm_password);

        final String passowrd[] = new String[1];
        final String confirmPassword[] = new String[1];
        // Close only dismisses the popup; nothing is saved.
        closedBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSortPopUp.dismiss();
            }
        });
        savePasswordBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean filedCheck = fieldsCheck();
                if (filedCheck) {
                    final boolean comPassword = comparePassword();
                    setPassword(comPassword);
                }
            }

            // The toast names the first empty field, password before confirmation; returns true
            // only when both fields hold text.
            private boolean fieldsCheck() {
                passowrd[0] = String.valueOf(passwordET.getText());
                confirmPassword[0] = String.valueOf(confirmPasswordET.getText());
                boolean verified = false;
                if (passowrd != null && passowrd[0].equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.fill_password), Toast.LENGTH_LONG).show();
                    verified = false;
                } else if (passowrd != null && !passowrd[0].equals("") && confirmPassword != null && confirmPassword[0].equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.fill_confirm_password), Toast.LENGTH_LONG).show();
                    verified = false;
                } else if (passowrd != null && confirmPassword != null && !passowrd[0].equals("") && !confirmPassword[0].equals("")) {
                    verified = true;
                }
                return verified;
            }


            // Stores the new password against the user key. The dismiss and the activity start sit
            // inside the null check, so without a handler the popup stays open and nothing is
            // saved.
            private void setPassword(boolean comPassword) {
                if (comPassword) {
                    PasswordDBModel passwordDBModel = new PasswordDBModel();
                    passwordDBModel.setUserPassword(String.valueOf(passowrd[0]));
                    passwordDBModel.setUserDetail(username);
                    if (liveStreamDBHandler != null) {
                        liveStreamDBHandler.addPassword(passwordDBModel);
                        liveStreamDBHandler.getAllPassword();
                        changeSortPopUp.dismiss();
                        startActity();
                    }
                } else {
                    if (context != null)
                        Toast.makeText(context, context.getResources().getString(R.string.password_not_matched), Toast.LENGTH_LONG).show();
                    passwordET.getText().clear();
                    confirmPasswordET.getText().clear();
                }
            }

            // Re-reads both fields and requires an exact, case-sensitive match; empty fields count
            // as no match.
            private boolean comparePassword() {
                passowrd[0] = String.valueOf(passwordET.getText());
                confirmPassword[0] = String.valueOf(confirmPasswordET.getText());
                if (passowrd != null && !passowrd[0].equals("") && confirmPassword != null && !confirmPassword[0].equals("")) {
                    if (passowrd[0].equals(confirmPassword[0])) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            private void startActity() {
                Intent intentParentalCotrol = new Intent(context, ParentalControlActivity.class);
                startActivity(intentParentalCotrol);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock so its task no longer posts updates for a destroyed activity; t is
        // always set because settime runs in onCreate.
        t.cancel();
    }
}
