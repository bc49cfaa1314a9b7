/*
 * Collects an account number, a UID number and an optional job card, validates them, and sends
 * them to server endpoints through SeedingController's AuthFlow model, whose Retrofit calls report
 * back through callback objects. The saved screen number setting chooses between two modes. In
 * one, Register requires a job card and posts a seeding check. In the other, Register runs an
 * account enquiry. Once the consent dialog is accepted, a biometric capture activity starts under
 * request code 13, and its result drives either the save request or an error alert. Activity
 * fields hold the entered values and a retry counter, and clearFields resets them after each
 * finished or abandoned attempt.
 */
package com.talvelio.ceptpmg.aadharseeding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.biometric.MantraRdService;
import com.talvelio.ceptpmg.model.seeding.AccountEnquiryRequest;
import com.talvelio.ceptpmg.splash.SplashScreen;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import unnamed.AuthFlow;
import unnamed.SeedingController;
import unnamed.SeedingView;
import unnamed.AppUtils;
import okhttp3.ResponseBody;
import unnamed.SpeechInitListener;
import unnamed.UidTextWatcher;
import unnamed.SeedingExitConfirmListener;
import unnamed.SeedingExitCancelListener;
import unnamed.CheckCallback;
import unnamed.AppExitable;
import unnamed.AppExit;
import unnamed.SeedingResponseCallback;
import unnamed.SearchCallback;
import unnamed.SeedingValidator;
import retrofit2.Call;
import unnamed.RegisterCallback;

/**
 * Serves as the controller's SeedingView, so controller.view is this activity, cast back to
 * AadhaarSeeding wherever dialogs or field errors are needed.
 */
public class AadhaarSeeding extends AppCompatActivity implements SeedingView, View.OnClickListener, AppExitable {

    /**
     * Created in onCreate and shut down in onDestroy; it reads the consent text aloud.
     */
    public TextToSpeech speech ;
    /**
     * Holds this activity as its view and an AuthFlow model that carries the validator and the two
     * API clients used below.
     */
    public SeedingController presenter;
    /**
     * Used directly only in the Register path of the non job-card mode; the other paths use the
     * model's validator.
     */
    public SeedingValidator validator;
    public String facilityId;
    public RadioGroup biometricGroup;
    public RadioButton biometricButton;
    public TextInputEditText accountNoField, uidField, jobCardField, jobCardNameField;
    public Button closeButton, registerButton, exitButton, homeButton;
    public AlertDialog loadDialog;
    public TextView headerText, circleText, bpoDetailText;
    public static String sharedText = "";
    public TextView maskedUidText;
    public TextInputLayout inputLayout;
    /**
     * Every field here except scmCode and circleCode is set back to empty by clearFields.
     */
    public String circleCode = "", scmCode, accountNumber = "", uidNumber = "", jobCard = "", schemeName = "";
    /**
     * retryCount counts Continue presses in the error dialog; clearFields sets all three counters
     * back to zero.
     */
    public int stepCount = 0, pendingCount = 0, retryCount = 0;
    public String remarks="";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13: biometric capture started from the consent dialog
        if (requestCode == 13) {
            // Focus returns to the account field whatever the capture outcome.
            accountNoField.setFocusable(true);
            accountNoField.requestFocus();
            String errorText;
            String resumeMode;
            String code;
            if (resultCode == RESULT_OK) {
                String resultMsg = data.getStringExtra("MESSAGE");
                // The capture transaction id is sent as uidref in the save request.
                String uidRefNo = data.getStringExtra("UIDTxnId");
                if (resultMsg.equalsIgnoreCase("Success")) {
                    // In job-card mode the inputs are read again from the live fields and
                    // validated in the same order as Register before saving. Other modes pass the
                    // values stored at Register to submitSeeding.
                    if (SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase(getString(R.string.saved_screen_no3))) {
                        SeedingController controller = presenter;
                        String account = accountNoField.getText().toString();
                        String uid = uidField.getText().toString();
                        String jobCardNo = jobCardField.getText().toString();
                        String facility = facilityId;
                        String circle = circleCode;
                        SeedingView seedingView = controller.view;
                        if (seedingView != null) {
                            ((AadhaarSeeding) seedingView).showLoadDialog();
                            AuthFlow model = controller.model;
                            // The checks run in order: account, UID length, UID format, job card
                            // length. The first failure reports its error code and ends the
                            // method.
                            if (!model.validator.isAccountValid(account)) {
                                controller.showAccountError("APPE34:" + SplashScreen.errorDb.getErrorMessage("APPE34"));
                                return;
                            }
                            if (!model.validator.isUidLengthValid(uid)) {
                                controller.showUidError("APPE31:" + SplashScreen.errorDb.getErrorMessage("APPE31"));
                                return;
                            }
                            if (!model.validator.isUidValid(uid)) {
                                controller.showUidError("APPE32:" + SplashScreen.errorDb.getErrorMessage("APPE32"));
                                return;
                            } else if (jobCardNo.length() > 35) {
                                String jobCardError = "APPE33:" + SplashScreen.errorDb.getErrorMessage("APPE33");
                                SeedingView errorView = controller.view;
                                if (errorView != null) {
                                    ((AadhaarSeeding) errorView).hideLoadDialog();
                                    ((AadhaarSeeding) controller.view).jobCardField.setError(jobCardError);
                                }
                                return;
                            }
                            Call<ResponseBody> call;
                            // The SCREENNO setting picks the endpoint. The value "3" posts to
                            // aadhar_seed_save with the job card as typed; any other value posts
                            // to the _posb endpoint.
                            if (SplashScreen.settings.get("SCREENNO").equalsIgnoreCase("3")) {
                                String url = SplashScreen.settings.get("Server_Url") + "/aadhar_seed_save.aspx";
                                // The key=value pairs are joined with commas into one string, and
                                // that string is handed to AppUtils.encodeRequest.
                                String body = AppUtils.encodeRequest("accountno=" + account + ",uid=" + uid + ",jobcard=" + jobCardNo
                                        + ",facilityId=" + facility + ",uidref=" + uidRefNo + ",circleCode=" + circle);
                                call = model.seedingApi.saveSeeding(url, body);
                            } else {
                                // an empty job card number is sent as null
                                String jobCardValue = jobCardNo.equalsIgnoreCase("") || TextUtils.isEmpty(jobCardNo) || jobCardNo.length() == 0 ? null
                                        : jobCardNo;
                                String url = SplashScreen.settings.get("Server_Url") + "/aadhar_seed_save_posb.aspx";
                                // String concatenation turns a null reference into the text null,
                                // so an empty job card is sent as jobcard=null, the same form as
                                // the fixed schName=null.
                                String body = AppUtils.encodeRequest("accountno=" + account + ",uid=" + uid + ",jobcard=" + jobCardValue
                                        + ",facilityId=" + facility + ",schName=null,uidref=" + uidRefNo + ",circleCode=" + circle);
                                call = model.seedingApi.saveSeedingPosb(url, body);
                            }
                            // SeedingResponseCallback handles the save response, given the model
                            // and controller.
                            call.enqueue(new SeedingResponseCallback(model, controller));
                        }
                        return;
                    }
                    // Uses the account and UID copied at Register time, not the current field
                    // text.
                    presenter.submitSeeding(accountNumber, uidNumber, jobCard, facilityId, schemeName);
                    return;
                }
                // A capture that returns OK without a Success message gives APPE36 and a plain
                // alert. A cancelled capture gives APPE37 with its code. Any other result code is
                // ignored.
                errorText = "APPE36:" + SplashScreen.errorDb.getErrorMessage("APPE36");
                resumeMode = "YES";
                code = "MANTRA02";
            } else {
                if (resultCode != RESULT_CANCELED) {
                    return;
                }
                errorText = "APPE37:" + SplashScreen.errorDb.getErrorMessage("APPE37");
                resumeMode = "NO";
                code = "MANTRA01";
            }
            // handleResult clears every input first, so after a failed or cancelled capture the
            // data must be entered again.
            handleResult(errorText, resumeMode, code);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the close and home buttons, back also calls AppExit.exit after finishing.
        clearFields();
        AppUtils.cancelSessionTimer();
        finish();
        AppExit.exit();
    }

    @Override
    public void onClick(View view) {
        String uid, account, jobCardNo;
        // Close and home behave the same way: clear the inputs, stop the session timer and finish.
        if (view == closeButton) {
            clearFields();
            AppUtils.cancelSessionTimer();
            finish();
        } else if (view == homeButton) {
            clearFields();
            AppUtils.cancelSessionTimer();
            finish();
        } else if (view == registerButton) {
            account = accountNoField.getText().toString();
            uid = uidField.getText().toString();
            jobCardNo = jobCardField.getText().toString();
            // These copies are what submitSeeding receives after a successful capture in non
            // job-card mode.
            accountNumber = accountNoField.getText().toString();
            uidNumber = uidField.getText().toString();
            // In job-card mode a job card is required before any server call. Without one, only
            // APPE33 is set on the field and no load dialog appears.
            if (SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase(getString(R.string.saved_screen_no3))) {
                if (!jobCardNo.equals("") && !TextUtils.isEmpty(jobCardNo) && jobCardNo.length() != 0) {
                    SeedingController controller = presenter;
                    String facility = facilityId;
                    SeedingView seedingView = controller.view;
                    if (seedingView != null) {
                        ((AadhaarSeeding) seedingView).showLoadDialog();
                        AuthFlow model = controller.model;
                        // The first failing check reports its error through the controller. Only
                        // when every check passes is the check request posted, with CheckCallback
                        // handling the reply.
                        if (!model.validator.isAccountValid(account)) {
                            controller.showAccountError("APPE34:" + SplashScreen.errorDb.getErrorMessage("APPE34"));
                        } else if (!model.validator.isUidLengthValid(uid)) {
                            controller.showUidError("APPE31:" + SplashScreen.errorDb.getErrorMessage("APPE31"));
                        } else if (!model.validator.isUidValid(uid)) {
                            controller.showUidError("APPE32:" + SplashScreen.errorDb.getErrorMessage("APPE32"));
                        } else if (!TextUtils.isEmpty(jobCardNo) && jobCardNo.length() != 0 && jobCardNo.length() <= 35) {
                            String url = SplashScreen.settings.get("Server_Url") + "/aadhar_seed_check.aspx";
                            String body = AppUtils.encodeRequest("accountno=" + account + ",uid=" + uid + ",jobcard=" + jobCardNo
                                    + ",facilityId=" + facility);
                            model.seedingApi.checkSeeding(url, body).enqueue(new CheckCallback(model, controller));
                        } else {
                            String jobCardError = "APPE33:" + SplashScreen.errorDb.getErrorMessage("APPE33");
                            SeedingView errorView = controller.view;
                            if (errorView != null) {
                                ((AadhaarSeeding) errorView).hideLoadDialog();
                                ((AadhaarSeeding) controller.view).jobCardField.setError(jobCardError);
                            }
                        }
                    }
                }
                else {
                    String errorText = "APPE33:" + SplashScreen.errorDb.getErrorMessage("APPE33");
                    jobCardField.setError(errorText);
                }
            } else {
                // In this mode errors are set directly on the fields, and the load dialog is shown
                // only after validation passes.
                if (!validator.isAccountValid(account)) {
                    String errorText = "APPE34:" + SplashScreen.errorDb.getErrorMessage("APPE34");
                    accountNoField.setError(errorText);
                } else if (!validator.isUidLengthValid(uid)) {
                    String errorText = "APPE31:" + SplashScreen.errorDb.getErrorMessage("APPE31");
                    uidField.setError(errorText);
                } else if (!validator.isUidValid(uid)) {
                    String errorText = "APPE32:" + SplashScreen.errorDb.getErrorMessage("APPE32");
                    uidField.setError(errorText);
                } else {
                    SeedingController controller = presenter;
                    String enquiryAccount = accountNumber;
                    SeedingView seedingView = controller.view;
                    if (seedingView != null) {
                        ((AadhaarSeeding) seedingView).showLoadDialog();
                        AuthFlow model = controller.model;
                        // The account number is given both to the constructor and to the setter.
                        // The enquiry is posted as JSON, and RegisterCallback handles the answer.
                        AccountEnquiryRequest request = new AccountEnquiryRequest(enquiryAccount);
                        request.setAccountNumber(enquiryAccount);
                        model.enquiryApi.accountEnquiry("application/json", request).enqueue(new RegisterCallback(model, controller));
                    }
                }
            }
        } else if (view == exitButton) {
            // The dialog cannot be cancelled, so the user must press YES or NO; each button has
            // its own listener built with this activity.
            new AlertDialog.Builder(AadhaarSeeding.this).setTitle("Exit Alert")
                    .setMessage("Are you sure you want exit?")
                    .setNegativeButton("NO", new SeedingExitCancelListener(this))
                    .setPositiveButton("YES", new SeedingExitConfirmListener(this)).setCancelable(false).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any window setup failure is logged and the layout still loads; getSupportActionBar
            // can return null, which would throw on hide.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_aadhaar_seeding);
        String employeeName = SplashScreen.settings.get(getString(R.string.saved_employee_name));
        String bpoName = SplashScreen.settings.get(getString(R.string.saved_bo_name));
        String employeeId = SplashScreen.settings.get(getString(R.string.circle_empid));
        scmCode = SplashScreen.settings.get(getString(R.string.circle_scm_code));
        // Read by the raw key CircleCode and sent as circleCode in each save request.
        circleCode = SplashScreen.settings.get("CircleCode");

        headerText = findViewById(R.id.seeding_tv_header);
        headerText.setText(SplashScreen.settings.get(getString(R.string.circle_scm_name)));
        circleText = findViewById(R.id.txtview_seed_circle);
        circleText.setText(SplashScreen.settings.get(getString(R.string.circle_name)) + " " + getString(R.string.circle));
        bpoDetailText = findViewById(R.id.txtview_seed_bpodet);
        bpoDetailText.setText(employeeName + "(" + employeeId + "), " + bpoName);

        accountNoField = findViewById(R.id.seeding_edittext_acno);
        uidField = findViewById(R.id.seeding_edittext_uid);
        facilityId = SplashScreen.settings.get(getString(R.string.splash_facilityId));
        jobCardField = findViewById(R.id.seeding_edittext_jcardno);
        jobCardField.setVisibility(View.VISIBLE);
        inputLayout = findViewById(R.id.inputlayout);
        jobCardNameField = findViewById(R.id.seeding_edittext_jcardname);
        closeButton = findViewById(R.id.seeding_button_close);
        homeButton = findViewById(R.id.seeding_button_home);
        registerButton = findViewById(R.id.seeding_button_register);
        exitButton = findViewById(R.id.seeding_button_exit);
        // All four buttons share onClick, which tells them apart by reference.
        closeButton.setOnClickListener(this::onClick);
        homeButton.setOnClickListener(this::onClick);
        registerButton.setOnClickListener(this::onClick);
        exitButton.setOnClickListener(this::onClick);
        maskedUidText = findViewById(R.id.showuid);
        // The masked UID view that this watcher works with is reset to **** **** **** by
        // clearFields.
        uidField.addTextChangedListener(new UidTextWatcher(this));
        // The job card inputs are hidden only when the saved screen number equals
        // saved_screen_no4.
        if (SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase(getString(R.string.saved_screen_no4))) {
            inputLayout.setVisibility(View.GONE);
            jobCardNameField.setVisibility(View.GONE);
            jobCardField.setVisibility(View.GONE);
        }
        // The speech engine initializes asynchronously and reports to SpeechInitListener.
        speech = new TextToSpeech(this, new SpeechInitListener(this));
        // The controller keeps this activity as its view until onDestroy clears it.
        presenter = new SeedingController(this, new AuthFlow());
        validator = new SeedingValidator();
    }

    @Override
    public void onDestroy() {
        // Clearing the view first makes the null checks on controller.view in this file skip their
        // dialogs and requests once the activity is gone.
        presenter.view = null;
        try {
            // Dismisses a load dialog that is still showing before the activity window goes away.
            hideLoadDialog();
            if(speech != null) {
                speech.stop();
                speech.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Each call builds and shows a new non-cancelable dialog and stores it in loadDialog,
     * replacing any earlier reference. hideLoadDialog acts only on the stored one.
     */
    public void showLoadDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.load_dialog, null);
        dialogBuilder.setView(view).setCancelable(false);
        loadDialog = dialogBuilder.create();
        loadDialog.show();
    }

    /**
     * Inputs are cleared first in both cases. resumeMode YES shows a plain alert with the reason;
     * any other value shows the reason together with the code.
     */
    public void handleResult(String reason, String resumeMode, String code){
        clearFields();
        if(resumeMode.equalsIgnoreCase("YES")){
            AppUtils.showAlert(this, reason, "NO");
        } else {
            AppUtils.showAlertWithCode(this, reason, code,  "NO");
        }
    }

    @Override
    public void exitApp() {
        try {
            // Called through AppExitable. It stops the session timer before finishing and logs any
            // failure.
            AppUtils.cancelSessionTimer();
            finish();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting the activity and every user interaction restart the session timer.
        AppUtils.resetSessionTimer(this, AadhaarSeeding.this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppUtils.resetSessionTimer(this, AadhaarSeeding.this);
    }

    /**
     * The retry counter carries over between dialogs. The first and second Continue presses reopen
     * consent (retryCount 1, then 2). The third makes it 3, which is above 2, so handleResult ends
     * the attempt with SEEDCON01, and its clearFields call sets the counter back to 0.
     */
    public final void showErrorDialog(String errorMessage, String errorCode) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AadhaarSeeding.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.error_alert_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        TextView errorCodeTV = dialogView.findViewById(R.id.errordialog_errcode);
        errorCodeTV.setText(errorCode);
        TextView errorMessageTV = dialogView.findViewById(R.id.errordialog_message);
        errorMessageTV.setText(errorMessage);
        final AlertDialog errorDialog = dialogBuilder.create();
        errorDialog.show();
        Button continueBtn = dialogView.findViewById(R.id.activity_btn_close);
        continueBtn.setText("Continue");
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                retryCount = retryCount + 1;
                if(retryCount > 2) {
                    handleResult("TRY AFTER SOME TIME FOR THIS ACCOUNT!!!", "NO", "SEEDCON01");
                } else {
                    showConsentDialog();
                }
            }
        });
    }

    /**
     * Resets the inputs and all per-attempt state. It runs before every result alert, on close,
     * home and back, and when consent is denied.
     */
    public void clearFields() {
        accountNoField.setText("");
        uidField.setText("");
        jobCardField.setText("");
        jobCardNameField.setText("");
        maskedUidText.setText("**** **** ****");
        retryCount = 0;
        uidNumber = "";
        accountNumber = "";
        jobCard = "";
        stepCount = 0;
        schemeName = "";
        pendingCount = 0;
    }

    public void showConsentDialog() {
        // QUEUE_FLUSH drops anything already being spoken, so the consent text starts at once.
        // Both buttons stop it if it is still playing.
        speech.speak(getString(R.string.consent_content), TextToSpeech.QUEUE_FLUSH, null, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AadhaarSeeding.this);
        dialogBuilder.setTitle(R.string.consent_header).setMessage(R.string.consent_content).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (speech.isSpeaking()) {
                        speech.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.cancel();
                clearFields();
            }
        }).setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label of the checked radio button is sent as BiometricType.
                biometricGroup = findViewById(R.id.seeding_radiogroup_biometric);
                int selectedId = biometricGroup.getCheckedRadioButtonId();
                biometricButton = findViewById(selectedId);

                HashMap<String, String> mantraRdData = new HashMap<>();
                mantraRdData.put("AadharNo", uidField.getText().toString());
                mantraRdData.put("UserType", "Seeding");
                mantraRdData.put("BiometricType", biometricButton.getText().toString());
                mantraRdData.put("AccountNo", accountNoField.getText().toString());

                // The capture activity receives the map as the UserData extra, and its result
                // comes back to onActivityResult under request code 13.
                Intent intent = new Intent(AadhaarSeeding.this, MantraRdService.class);
                intent.putExtra("UserData", mantraRdData);
                startActivityForResult(intent, 13);
                try {
                    if(speech.isSpeaking()) {
                        speech.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    public void hideLoadDialog() {
        if(null != loadDialog && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }

    /**
     * The reason is shown above an IIN prompt. The search runs only once at least three characters
     * are entered; with fewer, the button leaves the dialog open.
     */
    public void showSearchDialog(String reason) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View searchView = inflater.inflate(R.layout.seeding_search, null);
        dialogBuilder.setView(searchView).setCancelable(false);
        ((TextView) searchView.findViewById(R.id.tv_seed_status)).setText(reason + "\nPlease do IIN Search");

        final EditText searchIIN = searchView.findViewById(R.id.et_seed_search);
        Button searchBtn = searchView.findViewById(R.id.btn_seed_search);
        final AlertDialog search = dialogBuilder.create();
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchIIN.getText().length() >= 3) {
                    search.dismiss();
                    SeedingController controller = presenter;
                    String iin = searchIIN.getText().toString();
                    SeedingView seedingView = controller.view;
                    if (seedingView != null) {
                        ((AadhaarSeeding) seedingView).showLoadDialog();
                        AuthFlow model = controller.model;
                        // SearchCallback handles the IIN search result, given the same model and
                        // controller.
                        model.enquiryApi.searchIin(iin, "application/json").enqueue(new SearchCallback(model, controller));
                    }
                }
            }
        });
        search.show();
    }
}
