/*
 * Tests the steps after sign-in. signIn reaches MainActivity, an account typed there opens
 * AccountDetails, and choosing a biometric asks for consent before MantraRdService is started with
 * request 3 to authenticate the customer. Only after that can an amount be withdrawn. The helpers
 * chain these steps: lookUp and lookUpDetails open an account, consent and authenticate run the
 * biometric part, and statusDialog, text and alertAfterContinue read what a withdrawal attempt
 * shows. Results are checked on screen and in the balances and transactions recorded by
 * StandIns.circle().
 */
package com.talvelio.ceptpmg;

import static com.talvelio.ceptpmg.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.talvelio.ceptpmg.account.AccountDetails;
import com.talvelio.ceptpmg.biometric.MantraRdService;
import com.talvelio.ceptpmg.main.MainActivity;
import com.talvelio.ceptpmg.splash.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.StandIns;

/** Jobs 5 and 6: account lookup in MainActivity, cash withdrawal in AccountDetails, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

    /** Types the account and presses Continue on the lookup screen. */
    private static void lookUp(MainActivity main, String account) {
        main.accountNumberEdit.setText(account);
        main.continueButton.performClick();
    }

    /**
     * Expects the lookup to be accepted and AccountDetails to open, so refused accounts are tested
     * with lookUp alone.
     */
    private static AccountDetails lookUpDetails(MainActivity main, String account) {
        lookUp(main, account);
        return next(main, AccountDetails.class);
    }

    /** Chooses a biometric and accepts the consent: the capture screen opens for request 3 with the customer's data. */
    private static MantraRdService consent(AccountDetails account, int radio, String userType, String aadhaar) {
        // Checking a radio button is itself what opens the consent dialog; no other press is
        // needed.
        account.biometricGroup.check(radio);
        AlertDialog consent = latestDialog();
        assertTrue(consent.isShowing());
        assertEquals(account.getString(R.string.consent_content), dialogMessage());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(account).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity. Taking it here keeps later
        // getNextStartedActivity checks from seeing it.
        shadowOf(account).getNextStartedActivity();
        assertEquals(3, request.requestCode);
        assertEquals(MantraRdService.class.getName(), request.intent.getComponent().getClassName());
        Map<?, ?> user = (Map<?, ?>) request.intent.getSerializableExtra("UserData");
        assertEquals(userType, user.get("UserType"));
        assertEquals(aadhaar, user.get("AadharNo"));
        // The capture screen is built from the recorded intent, because Robolectric records
        // started activities but does not launch them.
        return Robolectric.buildActivity(MantraRdService.class, request.intent).setup().get();
    }

    /** Fingerprint, consent, the customer at the scanner, Proceed: the amount can be typed. */
    private static void authenticate(AccountDetails account, String aadhaar) {
        MantraRdService screen = consent(account, R.id.radio_account_finger, "Customer", aadhaar);
        // The capture uses the same number that the request carries, which passes the AUA check,
        // as in SignInTest.
        capture(screen, screen.captureButton1, aadhaar);
        screen.proceedButton.performClick();
        returnResult(screen, account);
        // The amount field becomes enabled and visible only after a successful authentication.
        assertTrue(account.withdrawAmountInput.isEnabled());
        assertEquals(View.VISIBLE, account.withdrawAmountInput.getVisibility());
    }

    private static AlertDialog statusDialog() {
        // The withdrawal outcome dialog is told apart by its ac_stat view, because plain alerts
        // carry only a message.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.ac_stat) != null);
        return latestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns the alert message that Continue gives for this amount, then dismisses the alert so
     * the next call reads a new one.
     */
    private static String alertAfterContinue(AccountDetails account, String amount) {
        account.withdrawAmountInput.setText(amount);
        account.continueButton.performClick();
        String message = dialogMessage();
        latestDialog().dismiss();
        return message;
    }

    @Test
    public void job5LookupOpensAccountDetailsWithTheStandInsAccount() {
        MainActivity main = signIn("Savings Withdrawal", MainActivity.class);
        // This account starts at a balance of 12000, and its UID is shown with all but the last
        // four digits masked.
        AccountDetails account = lookUpDetails(main, "1000123456");
        assertEquals("1000123456", account.accountNoInput.getText().toString());
        assertEquals("Suresh Babu", account.customerNameInput.getText().toString());
        assertEquals("12000", account.balanceInput.getText().toString());
        assertEquals("**** **** 2341", account.uidTextView.getText().toString());
        assertEquals("Normal", account.transType);
    }

    @Test
    public void job6FingerprintWithdrawalDebitsTheAccount() {
        MainActivity main = signIn("Savings Withdrawal", MainActivity.class);
        AccountDetails account = lookUpDetails(main, "1000123456");
        // Choosing iris and then denying consent must clear the selection and start no capture.
        account.biometricGroup.check(R.id.radio_account_iris);
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Deny clears the choice
        idleFor(0);
        assertEquals(-1, account.biometricGroup.getCheckedRadioButtonId());
        assertNull(shadowOf(account).getNextStartedActivity());
        authenticate(account, "456789012341");
        account.withdrawAmountInput.setText("1000");
        account.continueButton.performClick();
        AlertDialog status = statusDialog();
        assertEquals("Transaction Successful !!!", text(status, R.id.ac_stat));
        assertEquals("1000", text(status, R.id.ac_amount));
        // The amount is also spoken aloud, and the shadow of account.speech keeps the last text.
        assertEquals("Rupees 1000", shadowOf(account.speech).getLastSpokenText());
        // 12000 minus 1000 leaves 11000 on the server, and a fresh lookup below shows that new
        // balance.
        assertEquals(Long.valueOf(11000), StandIns.circle().balance("1000123456"));
        status.findViewById(R.id.ac_ok).performClick();
        assertTrue(account.isFinishing());

        AccountDetails again = lookUpDetails(main, "1000123456");
        assertEquals("11000", again.balanceInput.getText().toString());
    }

    @Test
    public void amountChecksRefuseBeforeAnythingIsSent() {
        MainActivity main = signIn("Savings Withdrawal", MainActivity.class); // ValidAmount 5000
        AccountDetails account = lookUpDetails(main, "1000234567"); // balance 3000
        authenticate(account, "567890123458");
        // With ValidAmount 5000 and a balance of 3000, an empty amount gives APPE24, 0 gives
        // APPE22, and 5001, being above ValidAmount, gives APPE23.
        assertEquals("APPE24:" + msg("APPE24"), alertAfterContinue(account, ""));
        assertEquals("APPE22:" + msg("APPE22"), alertAfterContinue(account, "0"));
        assertEquals("APPE23:" + msg("APPE23"), alertAfterContinue(account, "5001"));
        // 3500 is within ValidAmount but above the 3000 balance, so the field gets APPE28 as its
        // error instead of an alert, and the screen stays usable.
        account.withdrawAmountInput.setText("3500");
        account.continueButton.performClick();
        assertEquals("APPE28:" + msg("APPE28"), String.valueOf(account.withdrawAmountInput.getError()));
        assertTrue(account.withdrawAmountInput.isEnabled() && account.continueButton.isEnabled());
        assertEquals(View.GONE, account.progressBar.getVisibility());
        account.balanceInput.setText("3000.50"); // a balance with paise: the request is not sent, the screen stays usable
        account.withdrawAmountInput.setText("100");
        account.continueButton.performClick();
        assertTrue(account.withdrawAmountInput.isEnabled() && account.continueButton.isEnabled());
        assertEquals(View.GONE, account.progressBar.getVisibility());
        // After pending work has run, the balance is still 3000 and no transaction exists, so none
        // of these attempts reached the server.
        settle();
        assertEquals(Long.valueOf(3000), StandIns.circle().balance("1000234567"));
        assertTrue(StandIns.circle().transactions().isEmpty());
    }

    @Test
    public void lookupRefusals() {
        MainActivity main = signIn("Savings Withdrawal", MainActivity.class);
        AlertDialog before = latestDialog();
        // Five digits fail the local check. The error is set on the field and no request is sent,
        // so the latest dialog is still the one from before.
        lookUp(main, "12345");
        assertEquals("APPE34:" + msg("APPE34"), String.valueOf(main.accountNumberEdit.getError()));
        assertEquals(View.GONE, main.progressBar.getVisibility());
        settle();
        assertSame("nothing sent, nothing answered", before, latestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());

        // 999999 passes the local check, but the server refuses it with S05E01, which appears as a
        // new dialog.
        lookUp(main, "999999");
        waitFor(() -> latestDialog() != before);
        assertEquals("S05E01:" + msg("S05E01"), dialogMessage());
        assertEquals(View.GONE, main.progressBar.getVisibility());
    }

    @Test
    public void expacSchemeWithdrawsTheWholeBalanceAndRefusesAFailedCaptureAndAZeroBalance() {
        // screen 2 with Expac Y and ValidAmount 0: noexpactvfn/noexpactdata, the amount fixed to the balance
        MainActivity main = signIn("Exceptional Withdrawal Expac", MainActivity.class);
        AlertDialog before = latestDialog();
        lookUp(main, "1000234567"); // no exceptional person
        waitFor(() -> latestDialog() != before);
        assertEquals("S13E07:" + msg("S13E07"), dialogMessage());

        AccountDetails account = lookUpDetails(main, "1000123456");
        assertEquals("Exceptional", account.transType);
        // This scheme sends UserType ExcptPerson and the exceptional person's number instead of
        // the customer's.
        MantraRdService screen = consent(account, R.id.radio_account_finger, "ExcptPerson", "456789012341");
        // Closing the capture screen without authenticating comes back as APPE26, and confirming
        // that alert finishes AccountDetails.
        screen.closeButton.performClick();
        returnResult(screen, account);
        assertEquals("APPE26:" + msg("APPE26"), dialogMessage());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(account.isFinishing());

        account = lookUpDetails(main, "1000123456");
        // The amount is fixed to the whole balance of 12000 and cannot be edited. Continue is
        // pressed here without a new capture and still succeeds.
        assertEquals("12000", account.withdrawAmountInput.getText().toString());
        assertFalse(account.withdrawAmountInput.isEnabled());
        account.continueButton.performClick();
        AlertDialog status = statusDialog();
        assertEquals("Transaction Successful !!!", text(status, R.id.ac_stat));
        // The whole 12000 is debited, leaving 0, and the transaction is recorded through
        // noexpactdata.aspx.
        assertEquals(Long.valueOf(0), StandIns.circle().balance("1000123456"));
        assertEquals("noexpactdata.aspx", StandIns.circle().transactions().get(0).get("page"));
        status.findViewById(R.id.ac_ok).performClick();

        AccountDetails empty = lookUpDetails(main, "1000123456");
        assertEquals("0", empty.balanceInput.getText().toString());
        // At a balance of 0, choosing a biometric gives APPE25, and no capture screen starts.
        empty.biometricGroup.check(R.id.radio_account_finger);
        assertEquals("APPE25:" + msg("APPE25"), dialogMessage());
        idleFor(0);
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /** The stored message of an error code. */
    private static String msg(String code) {
        // Reads the same error store the app uses, so the expected and the shown messages come
        // from one source.
        return SplashScreen.errorDb.getErrorMessage(code);
    }
}
