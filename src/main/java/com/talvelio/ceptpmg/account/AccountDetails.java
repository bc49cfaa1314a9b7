/*
 * Shows one customer's account number, name and balance, which arrive in an intent extra, and lets
 * the operator request a withdrawal. Picking a biometric option when the balance is non-zero
 * speaks and shows a consent dialog whose listeners take over from there. A result with request
 * code 3 brings back a UIDTxnId and opens the amount field. Continue checks the amount against
 * validAmount and the balance, then posts to one of three server pages chosen by transType and a
 * saved flag, with TransactionCallback handling the reply. Settings, the server URL and error
 * texts come from SplashScreen's shared settings and errorDb, and a session timer ends in exitApp.
 */
package com.talvelio.ceptpmg.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;
import com.talvelio.ceptpmg.utility.App;
import com.talvelio.ceptpmg.webreport.WebViewReport;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import unnamed.AccountInteractor;
import unnamed.AccountPresenter;
import unnamed.AccountView;
import retrofit2.Call;
import unnamed.AppExit;
import unnamed.AppUtils;
import unnamed.CommonUtils;
import unnamed.BiometricTypeDialogListener;
import unnamed.ConsentDenyListener;
import unnamed.AppExitable;
import unnamed.TransactionCallback;
import okhttp3.ResponseBody;
import unnamed.TtsInitListener;

public class AccountDetails extends AppCompatActivity implements AccountView, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AppExitable {
    /**
     * These defaults are overwritten in onCreate: facilityId from settings, aadharNo and transType
     * from the intent extra. uidTxnId is filled only by a successful result in onActivityResult
     * and is then sent with the withdrawal request.
     */
    public String aadharNo, uidTxnId = "", facilityId = "0", transType = "Normal";
    public TextToSpeech speech;
    public TextInputEditText accountNoInput, customerNameInput, balanceInput, withdrawAmountInput;
    public Button homeButton, reportsButton, cancelButton, continueButton;
    public RadioGroup biometricGroup;
    public TextView employerNameView, officeNameView, circleNameView, authHeaderView, uidTextView;
    public ProgressBar progressBar;
    public AccountPresenter presenter;

    /**
     * All three are read from settings in onCreate. validAmount "0" locks the withdrawal to the
     * full balance; any other value caps the requested amount, so with "5000" a request of 6000 is
     * refused with APPE23.
     */
    public String screenNo = "", expacNo = "", validAmount = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled; other results fall through to the superclass call alone.
        if (requestCode == 3) {
            String msg;
            if (resultCode == RESULT_OK) {
                String message = data.getStringExtra("MESSAGE");
                // "Fail" maps to APPE26 and "Close" to APPE27. "Success" opens the amount step and
                // returns without an alert. Any other message returns silently, and a non-OK
                // result also maps to APPE27.
                if (message.equalsIgnoreCase("Fail"))
                    msg = "APPE26:" + SplashScreen.errorDb.getErrorMessage("APPE26");
                else if (message.equalsIgnoreCase("Close"))
                    msg = "APPE27:" + SplashScreen.errorDb.getErrorMessage("APPE27");
                else if (message.equalsIgnoreCase("Success")) {
                    uidTxnId = data.getStringExtra("UIDTxnId");
                    // This is the same validAmount rule as onCreate: "0" prefills and locks the
                    // amount, while any other value opens the field for typing.
                    if (validAmount.equals("0"))
                        fillWithdrawAmount();
                    else {
                        withdrawAmountInput.setEnabled(true);
                        withdrawAmountInput.setVisibility(View.VISIBLE);
                    }
                    return;
                } else return;
            } else msg = "APPE27:" + SplashScreen.errorDb.getErrorMessage("APPE27");
            // The screen closes once the alert is answered, so the alert is seen first.
            showAlert(msg).setOnDismissListener(dialog -> finish());
        }
    }

    @Override
    public void onBackPressed() {
        // The session timer is stopped before the screen closes, then AppExit.exit() runs.
        AppUtils.cancelSessionTimer();
        finish();
        AppExit.exit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup.clearCheck also fires this listener with no button checked (-1). This guard
        // therefore ignores the clears done in onCreate, by Cancel and in onDestroy.
        if (group.getCheckedRadioButtonId() != -1) {
            // The balance is read as a whole number. A zero balance blocks the consent step with
            // APPE25 and leaves the option checked.
            long fullBal = Long.parseLong(balanceInput.getText().toString().trim());
            if (fullBal == 0) {
                showAlert("APPE25:" + SplashScreen.errorDb.getErrorMessage("APPE25"));
            } else {
                // QUEUE_FLUSH drops any speech still queued, so the consent text is read from its
                // start alongside the dialog.
                speech.speak(getString(R.string.consent_content), TextToSpeech.QUEUE_FLUSH, null, null);
                // The dialog cannot be cancelled, so the operator must Deny or Accept. Both
                // listeners receive the group, and Accept also gets the chosen button id.
                new AlertDialog.Builder(this).setTitle(R.string.consent_header).setMessage(R.string.consent_content)
                        .setNegativeButton("Deny", new ConsentDenyListener(this, group))
                        .setPositiveButton("Accept", new BiometricTypeDialogListener(this, group, checkedId))
                        .setCancelable(false).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account_home:
                goHome();
                break;
            case R.id.btn_account_reports:
                Intent reportsIntent = new Intent(AccountDetails.this, WebViewReport.class);
                startActivity(reportsIntent);
                break;
            // Reset the check, the amount and the masked UID text before closing. The clearCheck
            // call reaches onCheckedChanged with -1 and is ignored.
            case R.id.btn_account_cancel:
                biometricGroup.clearCheck();
                withdrawAmountInput.setText("");
                uidTextView.setText("**** **** ****");
                finish();
                break;
            case R.id.btn_account_continue:
                // An empty field gives APPE24. A zero amount gives APPE22 whatever the limit.
                // Otherwise validAmount 0 accepts any amount, and a limit of 2000 accepts 2000 but
                // refuses 2500 with APPE23.
                if (withdrawAmountInput.getText().length() >= 1) {
                    long reqAmount = Long.parseLong(withdrawAmountInput.getText().toString().trim());
                    long validAmt = Long.parseLong(validAmount);
                    if (reqAmount == 0) {
                        showAlert("APPE22:" + SplashScreen.errorDb.getErrorMessage("APPE22"));
                        withdrawAmountInput.setFocusable(true);
                    } else if (validAmt == 0 || validAmt >= reqAmount) {
                        String withdrawAmount = withdrawAmountInput.getText().toString();
                        // Both controls stay disabled while the request runs. This method
                        // re-enables them only on a balance shortfall or an exception; otherwise
                        // that is left to the callback side.
                        withdrawAmountInput.setEnabled(false);
                        continueButton.setEnabled(false);
                        String accountNo = accountNoInput.getText().toString();
                        String balance = balanceInput.getText().toString();
                        // Checks the amount against the balance and posts the withdrawal to the matching service
                        if (presenter.view != null) {
                            ((AccountDetails) presenter.view).progressBar.setVisibility(View.VISIBLE);
                            AccountInteractor interactor = presenter.interactor;
                            // This fails with a NullPointerException before the try below, so a
                            // missing interactor skips the progress and input restore in the
                            // catch.
                            Objects.requireNonNull(interactor);
                            try {
                                long balanceAmount = Long.parseLong(balance);
                                long requestedAmount = Long.parseLong(withdrawAmount);
                                // If formatting fails, the request goes out with an empty txnDate.
                                String txnDate = "";
                                try {
                                    txnDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                                            .format(new Date());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Example: a balance of 1000 and a request of 1200 shows APPE28 as
                                // a field error and a toast, hides progress and re-enables inputs.
                                // The break then leaves the switch with no request sent.
                                if (balanceAmount < requestedAmount) {
                                    String msg = "APPE28:" + SplashScreen.errorDb.getErrorMessage("APPE28");
                                    if (presenter.view != null) {
                                        ((AccountDetails) presenter.view).hideProgress();
                                        ((AccountDetails) presenter.view).enableInputs();
                                        AccountDetails accountView = (AccountDetails) presenter.view;
                                        accountView.withdrawAmountInput.setError(msg);
                                        Toast.makeText(accountView, msg, Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                }
                                String imeiNo = SplashScreen.settings.get(App.context.getString(R.string.circle_iemino));
                                String designation = SplashScreen.settings.get(App.context.getString(R.string.saved_designation));
                                String expActUrl = SplashScreen.settings.get("Server_Url") + "/expactdata.aspx";
                                String actUrl = SplashScreen.settings.get("Server_Url") + "/actdata.aspx";
                                String noExpActUrl = SplashScreen.settings.get("Server_Url") + "/noexpactdata.aspx";
                                String expacKey = App.context.getString(R.string.saved_expac_no);
                                Call<ResponseBody> call;
                                // The endpoint is picked here. Exceptional with the saved flag "Y"
                                // goes to noexpactdata with a request that carries neither
                                // uidTxnId nor aadharNo. Exceptional otherwise goes to expactdata,
                                // and every other transType goes to actdata; the last two share
                                // the same request builder.
                                if (transType.equalsIgnoreCase("Exceptional")
                                        && SplashScreen.settings.get(expacKey).equalsIgnoreCase("Y")) {
                                    String request = CommonUtils.buildNoExpActDataRequest(accountNo, withdrawAmount, txnDate, facilityId, imeiNo, designation);
                                    call = interactor.api.postNoExpActData(noExpActUrl, request);
                                } else if (transType.equalsIgnoreCase("Exceptional")) {
                                    String request = CommonUtils.buildActDataRequest(accountNo, withdrawAmount, txnDate, uidTxnId, facilityId, imeiNo, designation, aadharNo);
                                    call = interactor.api.postExpActData(expActUrl, request);
                                } else {
                                    String request = CommonUtils.buildActDataRequest(accountNo, withdrawAmount, txnDate, uidTxnId, facilityId, imeiNo, designation, aadharNo);
                                    call = interactor.api.postActData(actUrl, request);
                                }
                                // The call runs asynchronously. TransactionCallback gets the
                                // interactor, the presenter and the account number to handle the
                                // reply.
                                call.enqueue(new TransactionCallback(interactor, presenter, accountNo));
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgress();
                                enableInputs();
                            }
                        }
                    } else {
                        showAlert("APPE23:" + SplashScreen.errorDb.getErrorMessage("APPE23"));
                        withdrawAmountInput.setFocusable(true);
                    }
                } else {
                    showAlert("APPE24:" + SplashScreen.errorDb.getErrorMessage("APPE24"));
                    withdrawAmountInput.setFocusable(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A failure in hiding the title or status bar is swallowed, and the layout is still set
        // below.
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getSupportActionBar().hide();
            //To Hide the Status Bar and make the Screen full size
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            e.getMessage();
        }
        setContentView(R.layout.activity_account_details);
        // The TextToSpeech engine starts asynchronously, and TtsInitListener receives this
        // activity for its init callback.
        speech = new TextToSpeech(AccountDetails.this, new TtsInitListener(this));

        accountNoInput = findViewById(R.id.edittext_account_acno);
        customerNameInput = findViewById(R.id.edittext_account_name);
        balanceInput = findViewById(R.id.edittext_account_balance);
        withdrawAmountInput = findViewById(R.id.edittext_account_withdraw_amount);
        employerNameView = findViewById(R.id.txtview_employer_name);
        officeNameView = findViewById(R.id.txtview_office_name);
        authHeaderView = findViewById(R.id.account_tv_authheader);

        homeButton = findViewById(R.id.btn_account_home);
        reportsButton = findViewById(R.id.btn_account_reports);
        cancelButton = findViewById(R.id.btn_account_cancel);
        continueButton = findViewById(R.id.btn_account_continue);
        circleNameView = findViewById(R.id.textView_ac_circlename);
        uidTextView = findViewById(R.id.tv_showuid);
        progressBar = findViewById(R.id.account_progress);
        biometricGroup = findViewById(R.id.radiogroup_biometric);
        // The check is cleared before the listener is attached, so no callback fires here.
        biometricGroup.clearCheck();
        biometricGroup.setOnCheckedChangeListener(this::onCheckedChanged);

        homeButton.setOnClickListener(this::onClick);
        reportsButton.setOnClickListener(this::onClick);
        cancelButton.setOnClickListener(this::onClick);
        continueButton.setOnClickListener(this::onClick);

        // If any lookup throws, a toast is shown and the fields not yet assigned keep their
        // defaults, such as facilityId "0" or an empty screenNo.
        try {
            String employeeName = SplashScreen.settings.get(getString(R.string.saved_employee_name));
            String officeName = SplashScreen.settings.get(getString(R.string.saved_bo_name));
            String employerId = SplashScreen.settings.get(getString(R.string.circle_empid));
            String circleName = SplashScreen.settings.get(getString(R.string.circle_scm_name));
            facilityId = SplashScreen.settings.get(getString(R.string.splash_facilityId));
            screenNo = SplashScreen.settings.get(getString(R.string.saved_screen_no));
            expacNo = SplashScreen.settings.get(getString(R.string.saved_expac_no));
            validAmount = SplashScreen.settings.get("ValidAmount");
            employerNameView.setText(employeeName + "(" + employerId + "), ");
            officeNameView.setText(officeName);
            circleNameView.setText(SplashScreen.settings.get(getString(R.string.circle_name)) + " " + getString(R.string.circle));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AccountDetails.this, "Getting Preferences Data Exception", Toast.LENGTH_LONG).show();
        }

        presenter = new AccountPresenter(this, new AccountInteractor());
        // The "CustAccountData" extra is expected here. Its map is copied into the views and
        // fields and then emptied.
        HashMap<String, String> custAcData = (HashMap<String, String>) getIntent().getSerializableExtra("CustAccountData");
        accountNoInput.setText(custAcData.get("AccountNo"));
        customerNameInput.setText(custAcData.get("CustomerName"));
        balanceInput.setText(custAcData.get("Balance"));
        aadharNo = custAcData.get("AadharNo");
        // Only the characters from index 8 onward are shown, so a 12-character value shows its
        // last four after the mask.
        if (!TextUtils.isEmpty(aadharNo) && aadharNo.length() != 0) {
            uidTextView.setText("**** **** " + aadharNo.substring(8));
        }
        transType = custAcData.get("TransType");
        custAcData.clear();

        // On screen saved_screen_no2 with the expac flag "Y", the biometric step is bypassed in
        // one of two ways. With validAmount "0" the amount is prefilled from the balance, and the
        // biometric group stays visible. With any other value the group and its header are hidden
        // and the amount can be typed.
        if(screenNo.equalsIgnoreCase(getString(R.string.saved_screen_no2))&&expacNo.equalsIgnoreCase("Y")) {
            try{
                if(validAmount.equals("0")){
                    fillWithdrawAmount();
                }else {
                    biometricGroup.setVisibility(View.INVISIBLE);
                    authHeaderView.setVisibility(View.INVISIBLE);
                    withdrawAmountInput.setEnabled(true);
                    withdrawAmountInput.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The screen's inputs are reset, and the speech engine is stopped and shut down.
        try {
            biometricGroup.clearCheck();
            withdrawAmountInput.setText("");
            uidTextView.setText("**** **** ****");
            if (speech != null) {
                speech.stop();
                speech.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing presenter.view makes null checks on it, such as those in onClick, skip UI work
        // once this screen is gone.
        presenter.view = null;
        super.onDestroy();
    }

    /**
     * Sets the amount to the full balance and locks it: the field is disabled and not focusable.
     * With validAmount "0" and a sufficient balance, Continue then submits it unchanged.
     */
    public final void fillWithdrawAmount(){
        try {
            withdrawAmountInput.setEnabled(false);
            withdrawAmountInput.setFocusable(false);
            withdrawAmountInput.setFocusableInTouchMode(false);
            withdrawAmountInput.setVisibility(View.VISIBLE);
            withdrawAmountInput.setText(balanceInput.getText().toString().trim());
        } catch (Exception e) {
            Toast.makeText(AccountDetails.this, "WithdrawAmount Edittext error" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void exitApp() {
        // This is reached from the session timer. It stops the timer and returns to the product
        // screen.
        AppUtils.cancelSessionTimer();
        goHome();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session timer restarts when the screen starts and on every touch or key (below).
        // Only a period with no interaction reaches exitApp.
        AppUtils.resetSessionTimer(this, this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppUtils.resetSessionTimer(this, this);
    }

    /**
     * Shows the transaction result; title is "YES" on success, otherwise the failure code.
     * @param title  result code
     * @param reason failure reason
     */
    public void showStatusDialog(String title, String reason) {
        String amount;
        int img;
        String status;
        // A success shows the check icon and speaks the entered amount. Every other title shows
        // the failure icon, an amount of 0 and the "title:reason" line below.
        if (title.equalsIgnoreCase("YES")) {
            img = R.drawable.ic_baseline_check_circle_outline_24;
            status = "Transaction Successful !!!";
            amount = withdrawAmountInput.getText().toString().trim();
            speech.speak("Rupees " + amount, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            img = R.drawable.ic_baseline_highlight_off_24;
            status = "Transaction Failed !!!";
            amount = "0";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.transaction_status, null);
        ((ImageView) layout.findViewById(R.id.ac_img)).setImageResource(img);
        ((TextView) layout.findViewById(R.id.ac_stat)).setText(status);
        ((TextView) layout.findViewById(R.id.ac_amount)).setText(amount);
        SimpleDateFormat sdf;
        String stDt = "";
        try {
            // "hh" is the 1–12 hour that goes with the AM/PM marker "a", so an afternoon time reads
            // like 02:05 PM.
            sdf = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.getDefault());
            Date date = new Date();
            stDt = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) layout.findViewById(R.id.ac_date)).setText("DATE: " + stDt);

        TextView failReason = layout.findViewById(R.id.ac_fail_reason);
        if (!title.equalsIgnoreCase("YES")) {
            failReason.setVisibility(View.VISIBLE);
            failReason.setText(title + ":" + reason);
        }

        Button ok = layout.findViewById(R.id.ac_ok);
        final AlertDialog dialog;
        builder.setView(layout);
        // The dialog cannot be cancelled, so only the OK button closes it.
        builder.setCancelable(false);
        dialog = builder.create();
        // OK stops any speech still playing, dismisses the dialog and closes the screen.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speech.isSpeaking())
                    speech.stop();
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Undoes the disabling that Continue applies before a request.
     */
    public void enableInputs() {
        withdrawAmountInput.setEnabled(true);
        continueButton.setEnabled(true);

    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The ALLSCHEME setting is passed on as the SchemeData extra. finish() removes this screen so
     * Back does not return to it.
     */
    public void goHome() {
        Intent schemeIntent = new Intent(AccountDetails.this, CircleProducts.class);
        schemeIntent.putExtra("SchemeData", SplashScreen.settings.get("ALLSCHEME"));
        startActivity(schemeIntent);
        finish();
    }

    /**
     * The shown dialog is returned so callers can attach listeners, as onActivityResult does. Ok
     * cancels the dialog, which also dismisses it and so runs such a dismiss listener.
     */
    public AlertDialog showAlert(String msg) {
        return new AlertDialog.Builder(this).setTitle("Alert !!!").setIcon(R.drawable.ic_baseline_highlight_off_24).setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                }).setCancelable(false).show();
    }

}
