/*
 * Registers the device with a server by pairing its IMEI with a circle chosen from a spinner.
 * onCreate fills the IMEI field from TelephonyManager when the platform allows it, leaves the
 * field editable otherwise, and builds the InitPresenter over a new InitModel. Tapping continue
 * checks the circle code and the 15-character IMEI, shows a non-cancelable loading dialog and
 * enqueues an encoded initialise request whose InitCallback receives the model and presenter. The
 * session timer is reset on start and on each user interaction and cancelled on the exit paths.
 * onDestroy closes the dialog and clears the presenter's view.
 */
package com.talvelio.ceptpmg.circleinit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.splash.SplashScreen;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import unnamed.AppExit;
import unnamed.AppExitable;
import unnamed.AppUtils;
import unnamed.InitCallback;
import unnamed.InitDialogListener;
import unnamed.InitModel;
import unnamed.InitPresenter;
import unnamed.InitView;

public class CircleInit extends AppCompatActivity implements InitView, View.OnClickListener, AdapterView.OnItemSelectedListener, AppExitable {

    public TextInputEditText imeiEditText;
    public Button exitButton;
    public Button continueButton;
    public Spinner spinner;
    /**
     * Holds codes that line up by position with circle_names in the spinner adapter;
     * onItemSelected indexes this array with the spinner position, so both resource arrays need
     * the same order and length.
     */
    public String[] circleCodes;
    /**
     * Set only by onItemSelected; the continue branch calls equals on it, so it relies on the
     * spinner having reported a selection first.
     */
    public String circleCode;
    public InitPresenter initPresenter;
    public AlertDialog loadDialog;

    @Override
    public void onBackPressed() {
        // Cancels the session timer before finishing, then hands off to AppExit.exit.
        AppUtils.cancelSessionTimer();
        finish();
        AppExit.exit();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Buttons are matched by reference against the fields stored in onCreate, not by view id.
        if (view == exitButton) {
            try {
                AppUtils.cancelSessionTimer();
                finish();
                finishAffinity();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (view == continueButton) {

            // A code of "0" is rejected with the APPE07 text from errorDb, and the alert's OK
            // button is handled by InitDialogListener with "Y".
            if (circleCode.equals("0")) {
                String exp = SplashScreen.errorDb.getErrorMessage("APPE07");
                String err = "APPE07:" + exp;
                new AlertDialog.Builder(this)
                        .setTitle("Error Alert")
                        .setIcon(R.drawable.ic_baseline_highlight_off_24)
                        .setMessage(err)
                        .setPositiveButton("Ok", new InitDialogListener(this, "Y"))
                        .setCancelable(false)
                        .show();
            } else {
                String imei = this.imeiEditText.getText().toString().trim();
                String exp;
                // All three tests check for an empty string after trim; an empty field gets the
                // same APPE09 error as a wrong length.
                if (!imei.equalsIgnoreCase("") && !TextUtils.isEmpty(imei) && (imei.length() != 0)) {
                    // Only exactly 15 characters pass; a 14-character entry, for example, gets the
                    // APPE09 error. Characters are not checked to be digits.
                    if (imei.length() == 15) {
                        String code = circleCode;
                        // The request goes out only while the presenter still holds a view; once
                        // onDestroy has cleared it, the tap does nothing.
                        InitView initView = initPresenter.view;
                        if (initView != null) {
                            // Show a loading dialog while the encoded initialisation request is sent
                            CircleInit init = (CircleInit) initView;
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(init);
                            dialogBuilder.setView(init.getLayoutInflater().inflate(R.layout.load_dialog, null))
                                    .setCancelable(false);
                            (init.loadDialog = dialogBuilder.create()).show();
                            InitModel model = initPresenter.model;
                            Objects.requireNonNull(model);
                            // Parameters are joined as comma-separated key=value pairs before
                            // encoding; IMEI 123456789012345 with code 5 starts as
                            // imeiNo=123456789012345,circleCode=5 followed by the fixed fields.
                            String request = AppUtils.encodeRequest("imeiNo=" + imei + ",circleCode=" + code + ",verNo=1.1.7,appDate=08-06-2023");
                            // Retrofit's enqueue runs the call asynchronously; the reply is
                            // handled by InitCallback, not here.
                            model.service.initialise(request).enqueue(new InitCallback(model, initPresenter));
                        }
                    } else {
                        exp = SplashScreen.errorDb.getErrorMessage("APPE09");
                        this.imeiEditText.setError("APPE09:" + exp);
                    }
                } else {
                    exp = SplashScreen.errorDb.getErrorMessage("APPE09");
                    this.imeiEditText.setError("APPE09:" + exp);
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature has to come before setContentView; if the support action bar is
            // absent, the exception is swallowed and the layout still loads.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getMessage();
        }
        setContentView(R.layout.activity_circle_init);
        imeiEditText = findViewById(R.id.circle_edittext_imei);
        exitButton = findViewById(R.id.circle_exit);
        exitButton.setOnClickListener(this);
        continueButton = findViewById(R.id.circle_continue);
        continueButton.setOnClickListener(this);
        // Loaded before the adapter is attached so the codes are ready when the spinner reports
        // its selection.
        circleCodes = getResources().getStringArray(R.array.circle_codes);
        spinner = findViewById(R.id.circle_spinner);
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.circle_names, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceid = "";
            int apiLevel = Build.VERSION.SDK_INT;
            // From Android 10 on the IMEI cannot be read, so it has to be typed in
            if (apiLevel >= Build.VERSION_CODES.Q) {
                deviceid = "";
            } else if (apiLevel >= Build.VERSION_CODES.O) {
                // API 26 to 28 read the IMEI with getImei and older versions use getDeviceId; both
                // need the phone-state permission and throw SecurityException without it, which is
                // caught below.
                deviceid = tm.getImei();
            } else {
                deviceid = tm.getDeviceId();
            }
            // An IMEI that was read is filled in and locked; a blank one leaves the field enabled
            // for manual entry.
            if (!TextUtils.isEmpty(deviceid) && !deviceid.equalsIgnoreCase("")) {
                imeiEditText.setText(deviceid);
                imeiEditText.setEnabled(false);
            } else {
                imeiEditText.setFocusable(true);
                imeiEditText.setEnabled(true);
                imeiEditText.setFocusableInTouchMode(true);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // On a permission failure the field keeps its layout defaults and only a toast is
            // shown.
            Toast.makeText(this, "Getting IMEI No Problem", Toast.LENGTH_LONG).show();
        }
        // Created last; onClick and onDestroy dereference initPresenter, so it must exist before
        // any click.
        initPresenter = new InitPresenter(this, new InitModel());
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog before the window goes away, then detaches the view so later
        // callbacks find null.
        dismissLoadDialog();
        initPresenter.view = null;
        super.onDestroy();
    }

    @Override
    public void exitApp() {
        AppUtils.cancelSessionTimer();
        finish();
        finishAffinity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including the uninstall prompt started with request code 55, ends the whole
        // task.
        finish();
        finishAffinity();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        circleCode = circleCodes[i];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.resetSessionTimer(this, this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppUtils.resetSessionTimer(this, this);
    }

    public void dismissLoadDialog() {
        // Safe to call when no request was ever sent, since loadDialog is then null.
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();
    }

    public void showInitResult(String status, String message) {
        // Compared case-insensitively, so "yes" also succeeds; any other value shows the APPE08
        // error dialog.
        if (status.equalsIgnoreCase("YES")) {
            AppUtils.showMessage(this, "Successfully initialised. Please restart the App..", "YES");
        } else {
            String exp = SplashScreen.errorDb.getErrorMessage("APPE08");
            AppUtils.showErrorDialog(this, exp, "APPE08", "YES");
        }
    }

    public void launchUninstall() {
        try {
            // ACTION_DELETE with a package URI opens the system uninstall prompt;
            // EXTRA_RETURN_RESULT asks for a result so onActivityResult runs afterwards.
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:com.talvelio.ceptrdservice"));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, 55);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
