/*
 * Main working screen: shows the employee, office, circle and header text saved in
 * SplashScreen.settings and sends an account number to the server. Continue picks one of three
 * endpoints: when the saved screen number equals saved_screen_no1 it posts to actvfn.aspx;
 * otherwise the saved expac flag selects noexpactvfn.aspx for "Y" or expactvfn.aspx for anything
 * else, both also carrying the facility id. Each request is built as key=value pairs, encoded by
 * AppUtils.encodeRequest and enqueued with a callback holding the MainModel and MainPresenter,
 * while the progress bar stays visible until hideProgress hides it. The session timer is reset on
 * start and on each interaction, and onDestroy clears the presenter's view.
 */
package com.talvelio.ceptpmg.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.splash.SplashScreen;
import com.talvelio.ceptpmg.utility.App;
import com.talvelio.ceptpmg.webreport.WebViewReport;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import retrofit2.Call;
import unnamed.AccountBalanceCallback;
import unnamed.AppExit;
import unnamed.AppExitable;
import unnamed.AppUtils;
import unnamed.ExitCancelListener;
import unnamed.ExitConfirmListener;
import unnamed.ResponseCallback;
import unnamed.MainModel;
import unnamed.MainView;
import unnamed.MainPresenter;
import okhttp3.ResponseBody;

public class MainActivity extends AppCompatActivity implements MainView, View.OnClickListener, AppExitable {

    public TextInputEditText accountNumberEdit;
    public TextView officeNameText;
    public TextView employerNameText;
    public TextView headerText;
    public TextView circleNameText;
    public Button cancelButton;
    public Button continueButton;
    public Button reportsButton;
    public Button exitButton;
    public Button exceptionButton;
    public Button aadhaarSeedButton;
    public ProgressBar progressBar;
    public MainPresenter presenter;
    /**
     * Starts as "0" and is replaced in onCreate by the saved facility id; the facility branch of
     * continue rejects it only when it is empty.
     */
    public String facilityId = "0";

    @Override
    public void onBackPressed() {
        // Cancels the session timer before finishing, then hands off to AppExit.exit.
        AppUtils.cancelSessionTimer();
        finish();
        AppExit.exit();
    }

    @SuppressLint({"NonConstantResourceId", "SuspiciousIndentation"})
    @Override
    public void onClick(View view) {
        // exceptionButton and aadhaarSeedButton get this listener but have no case, so their
        // clicks reach default and do nothing.
        switch (view.getId()) {
            case R.id.btn_continue:
                // The saved screen number is compared case-insensitively with the saved_screen_no1
                // resource to choose the plain account path.
                if (SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase(getString(R.string.saved_screen_no1))) {
                    String accountNo = this.accountNumberEdit.getText().toString();
                    MainView mainView = presenter.view;
                    // The progress bar is shown before the account number is validated, so it is
                    // already visible when onInvalidAccount runs.
                    if (mainView != null) {
                        ((MainActivity) mainView).progressBar.setVisibility(View.VISIBLE);
                    }
                    MainModel model = presenter.model;
                    Objects.requireNonNull(model);
                    // Account numbers must be 6 to 12 characters long
                    if (TextUtils.isEmpty(accountNo) || accountNo.length() < 6 || accountNo.length() > 12) {
                        // For example "12345" (5 characters) or a 13-character entry stops here
                        // through onInvalidAccount and no request is sent.
                        presenter.onInvalidAccount();
                        break;
                    }
                    String imei = SplashScreen.settings.get(App.context.getString(R.string.circle_iemino));
                    // The endpoint URL is the saved Server_Url with the page path appended.
                    String url = SplashScreen.settings.get("Server_Url") + "/actvfn.aspx";
                    // The IMEI comes from the value saved under the circle_iemino key, so account
                    // 123456 gives accountno=123456,imeino= followed by that value before
                    // encoding.
                    String request = AppUtils.encodeRequest("accountno=" + accountNo + ",imeino=" + imei);
                    // AccountBalanceCallback also receives the account number used in this
                    // request.
                    model.service.sendAccountRequest(url, request).enqueue(new AccountBalanceCallback(model, presenter, accountNo));
                } else {
                    String expFlag = SplashScreen.settings.get(getString(R.string.saved_expac_no));
                    String accountNo = this.accountNumberEdit.getText().toString();
                    String facility = facilityId;
                    MainView mainView = presenter.view;
                    if (mainView != null) {
                        ((MainActivity) mainView).progressBar.setVisibility(View.VISIBLE);
                    }
                    MainModel model = presenter.model;
                    Objects.requireNonNull(model);
                    if (TextUtils.isEmpty(accountNo) || accountNo.length() < 6 || accountNo.length() > 12) {
                        presenter.onInvalidAccount();
                        break;
                    }
                    // An empty facility id ends with the APPE40 message through
                    // presenter.showError and no request; the default "0" passes this check.
                    if (facility.length() == 0) {
                        presenter.showError("APPE40:Required Facility Id Information not received..Contact Circle Administrator.");
                        break;
                    }
                    String imei = SplashScreen.settings.get(App.context.getString(R.string.circle_iemino));
                    Call<ResponseBody> call;
                    // "Y" in any case selects the no-exp endpoint; any other value, such as "N",
                    // selects the exp endpoint.
                    if (expFlag.equalsIgnoreCase("Y")) {
                        String url = SplashScreen.settings.get("Server_Url") + "/noexpactvfn.aspx";
                        String request = AppUtils.encodeRequest("accountno=" + accountNo + ",Facilityid=" + facility + ",imeino=" + imei);
                        call = model.service.sendNoExpRequest(url, request);
                    } else {
                        String url = SplashScreen.settings.get("Server_Url") + "/expactvfn.aspx";
                        String request = AppUtils.encodeRequest("accountno=" + accountNo + ",Facilityid=" + facility + ",imeino=" + imei);
                        call = model.service.sendExpRequest(url, request);
                    }
                    // Both endpoints share one ResponseCallback, which also receives the account
                    // number and facility id.
                    call.enqueue(new ResponseCallback(model, presenter, accountNo, facility));
                }
                break;
            case R.id.btn_exit:
                // Exit asks for confirmation; the NO and YES listeners both receive this activity,
                // and the dialog cannot be dismissed without choosing.
                new AlertDialog.Builder(this).setTitle("Exit Alert").setMessage("Are you sure you want exit?")
                        .setNegativeButton("NO", new ExitCancelListener(this)).setPositiveButton("YES", new ExitConfirmListener(this))
                        .setCancelable(false).show();
                break;
            case R.id.btn_reports:
                // The account field is cleared before the report screen opens, so it is empty on
                // return.
                this.accountNumberEdit.setText("");
                Intent mIntent = new Intent(this, WebViewReport.class);
                startActivity(mIntent);
                break;
            case R.id.btn_cancel:
                // Cancel clears the field and finishes only this activity; control then runs on
                // into default, which just breaks.
                this.accountNumberEdit.setText("");
                this.finish();
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature has to come before setContentView; a missing action bar throws,
            // and that is swallowed so the layout still loads.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getMessage();
        }
        setContentView(R.layout.activity_main);
        this.headerText = findViewById(R.id.tv_main_header);
        this.accountNumberEdit = findViewById(R.id.edittext_acno);
        this.officeNameText = findViewById(R.id.txtview_office_name);
        this.employerNameText = findViewById(R.id.txtview_employer_name);
        this.exitButton = findViewById(R.id.btn_exit);
        this.reportsButton = findViewById(R.id.btn_reports);
        this.cancelButton = findViewById(R.id.btn_cancel);
        this.continueButton = findViewById(R.id.btn_continue);
        this.exceptionButton = findViewById(R.id.btn_exception);
        this.progressBar = findViewById(R.id.main_progress);
        this.aadhaarSeedButton = findViewById(R.id.btn_aadhaar_seed);
        this.circleNameText = findViewById(R.id.txtview_circle_name);
        this.exitButton.setOnClickListener(this);
        this.reportsButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.continueButton.setOnClickListener(this);
        this.exceptionButton.setOnClickListener(this);
        this.aadhaarSeedButton.setOnClickListener(this);
        try {
            // All settings reads share one try block, so an exception skips the remaining text
            // updates and facilityId assignment and shows a toast; the presenter is still created
            // afterwards.
            String empName = SplashScreen.settings.get(getString(R.string.saved_employee_name));
            String boName = SplashScreen.settings.get(getString(R.string.saved_bo_name));
            String empId = SplashScreen.settings.get(getString(R.string.circle_empid));
            facilityId = SplashScreen.settings.get(getString(R.string.splash_facilityId));
            String scm = SplashScreen.settings.get(getString(R.string.circle_scm_name));
            // A name "Ravi" with id "7" is shown as "Ravi(7), ".
            employerNameText.setText(empName + "(" + empId + ")" + ", ");
            officeNameText.setText(boName);
            String crcNo = SplashScreen.settings.get(getString(R.string.circle_name));
            // The saved circle value is followed by a space and the circle string resource.
            String crcName = crcNo + " " + getString(R.string.circle);
            circleNameText.setText(crcName);
            headerText.setText(scm);
        } catch (Exception e) {
            Toast.makeText(this, "Getting Preferences Data Exception", Toast.LENGTH_LONG).show();
        }

        // Created last; onClick and onDestroy dereference presenter, so it must exist before any
        // click.
        presenter = new MainPresenter(this, new MainModel());
    }

    @Override
    public void onDestroy() {
        // Detaches the view so presenter code that checks presenter.view sees null after the
        // activity is gone.
        presenter.view = null;
        super.onDestroy();
    }

    @Override
    public void exitApp() {
        try {
            AppUtils.cancelSessionTimer();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    public void hideProgress() {
        // GONE rather than INVISIBLE, so the bar also stops taking layout space.
        this.progressBar.setVisibility(View.GONE);
    }

}
