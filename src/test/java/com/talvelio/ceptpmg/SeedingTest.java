/*
 * Tests Aadhaar seeding end to end for both the job-card product and the API product. Each run
 * signs in, fills the form, accepts the consent, captures the customer on MantraRdService and
 * returns the result. It then checks the dialog text and what StandIns.circle() seeded for the
 * account. The helpers run in that order: enter fills the form and registers, acceptConsent opens
 * the capture screen, captureAndProceed returns RESULT_OK, and seed adds the wait for the
 * reference and the three-second status poll. Further tests cover the field rules, the IIN bank
 * search and a cancelled capture.
 */
package com.talvelio.ceptpmg;

import static com.talvelio.ceptpmg.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.biometric.MantraRdService;
import com.talvelio.ceptpmg.model.seeding.CustomIINSearchadapter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import unnamed.SeedingController;

/** Jobs 7 and 8: Aadhaar seeding with a job card (screen 3) and through the seeding API (screen 4), on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SeedingTest {

    private static void enter(AadhaarSeeding s, String account, String uid, String jobCard) {
        // All three fields are set and Register pressed in one go. Rule failures land on the
        // fields as setError texts.
        s.accountNoField.setText(account);
        s.uidField.setText(uid);
        s.jobCardField.setText(jobCard);
        s.registerButton.performClick();
    }

    private static boolean consentShown() {
        // Matching the consent string resource keeps other dialogs from counting as the consent.
        return latestDialog() != null && latestDialog().isShowing()
                && app().getString(R.string.consent_content).equals(dialogMessage());
    }

    /** Accepts the consent: the customer's capture screen (request 13) opens. */
    private static MantraRdService acceptConsent(AadhaarSeeding s) {
        waitFor(SeedingTest::consentShown);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MantraRdService rd = next(s, MantraRdService.class);
        // The customer capture shows this header on both products.
        assertEquals("Aadhaar Seeding", rd.authHeaderText.getText().toString());
        return rd;
    }

    private static void captureAndProceed(AadhaarSeeding s, MantraRdService rd, String person) {
        capture(rd, rd.captureButton1, person);
        rd.proceedButton.performClick();
        // Proceed must have set RESULT_OK before the result is handed back to the seeding screen.
        assertEquals(Activity.RESULT_OK, shadowOf(rd).getResultCode());
        returnResult(rd, s);
    }

    private static void waitForMessage(String message) {
        // The dialog must also be showing, because a dismissed dialog keeps its message.
        waitFor(() -> message.equals(dialogMessage()) && latestDialog().isShowing());
    }

    @Test
    public void job7_jobCardSeedingSavesTheAadhaarAgainstTheAccount() {
        AadhaarSeeding s = signIn("Aadhaar Seeding Job Card", AadhaarSeeding.class);
        assertEquals(View.VISIBLE, s.jobCardField.getVisibility());
        enter(s, "1000123456", "456789012341", "AP-01-001-001/123");
        // The watcher shows the last four of the 12 digits.
        assertEquals("**** **** 2341", s.maskedUidText.getText().toString());
        MantraRdService rd = acceptConsent(s);
        captureAndProceed(s, rd, "456789012341");
        waitForMessage(SeedingController.SAVED_TEXT);
        // After the save, the UID field is cleared and the watcher masks it fully again.
        assertEquals("456789012341", StandIns.circle().seededAadhaar("1000123456"));
        assertEquals("", s.uidField.getText().toString());
        assertEquals("**** **** ****", s.maskedUidText.getText().toString());
    }

    @Test
    public void job7_theFieldsAreCheckedAgainAfterTheCaptureAndAWrongOneSavesNothing() {
        AadhaarSeeding s = signIn("Aadhaar Seeding Job Card", AadhaarSeeding.class);
        enter(s, "1000123456", "456789012341", "JC1");
        MantraRdService rd = acceptConsent(s);
        // The field changes while the capture screen is open, so this tests the rules checked
        // after the capture returns.
        s.uidField.setText("456789012342"); // a wrong check digit
        captureAndProceed(s, rd, "456789012341");
        assertEquals("APPE32:Invalid Aadhaar number.", String.valueOf(s.uidField.getError()));
        enter(s, "1000123456", "456789012341", "JC1");
        rd = acceptConsent(s);
        // Thirty-six characters is one over the 35-character limit.
        s.jobCardField.setText("J".repeat(36));
        captureAndProceed(s, rd, "456789012341");
        assertTrue(String.valueOf(s.jobCardField.getError()).startsWith("APPE33:"));
        // settle gives any save that was wrongly sent half a second to reach StandIns before the
        // check that nothing was seeded.
        settle();
        assertNull(StandIns.circle().seededAadhaar("1000123456"));
    }

    @Test
    public void job8_apiSeedingIsFreshAndShowsTheStatusPolledAfterThreeSeconds() {
        // Collects every java.util.logging message from the root logger, to check at the end that
        // the UID never appears.
        List<String> logged = new ArrayList<>();
        Handler log = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("").addHandler(log);
        AadhaarSeeding s = signIn("Aadhaar Seeding", AadhaarSeeding.class);
        assertEquals(View.GONE, s.jobCardField.getVisibility());
        // A five-digit account fails APPE34 before any consent is shown.
        enter(s, "10001", "456789012341", "");
        assertEquals("APPE34:Invalid account number.", String.valueOf(s.accountNoField.getError()));
        enter(s, "1000123456", "456789012341", "");
        MantraRdService rd = acceptConsent(s);
        // Clearing the reference lets the wait below see the value set by this seeding.
        AadhaarSeeding.sharedText = "";
        captureAndProceed(s, rd, "456789012341");
        waitFor(() -> !AadhaarSeeding.sharedText.isEmpty());
        // At 2.9 seconds the saved message must not show yet. The next 100 ms reaches the
        // three-second status poll, and the saved text appears.
        idleFor(2900);
        assertNotEquals(SeedingController.SAVED_TEXT, dialogMessage());
        idleFor(100);
        waitForMessage(SeedingController.SAVED_TEXT);
        assertEquals("456789012341", StandIns.circle().seededAadhaar("1000123456"));
        // The handler is removed before the log check.
        Logger.getLogger("").removeHandler(log);
        assertFalse("the Aadhaar number is not logged", String.join("\n", logged).contains("456789012341"));
    }

    /** Captures, proceeds and waits for the seeding API's reference; then the status poll after 3 s. */
    private static void seed(AadhaarSeeding s, String person) {
        MantraRdService rd = acceptConsent(s);
        AadhaarSeeding.sharedText = "";
        captureAndProceed(s, rd, person);
        waitFor(() -> !AadhaarSeeding.sharedText.isEmpty());
        // Advancing 3000 ms runs the delayed status poll.
        idleFor(3000);
    }

    /** The IIN search dialog: searches the text and picks the row at this position; the row's texts. */
    private static String pickBank(String reason, String query, int count, int position) {
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.et_seed_search) != null);
        AlertDialog search = latestDialog();
        assertEquals(reason + "\nPlease do IIN Search",
                ((TextView) search.findViewById(R.id.tv_seed_status)).getText().toString());
        EditText text = search.findViewById(R.id.et_seed_search);
        // A two-character query must be refused, with the search dialog left open.
        text.setText(query.substring(0, 2));
        search.findViewById(R.id.btn_seed_search).performClick();
        assertTrue("under 3 characters: the search stays open", search.isShowing());
        text.setText(query);
        search.findViewById(R.id.btn_seed_search).performClick();
        waitFor(() -> latestDialog().getListView() != null && latestDialog().isShowing());
        ListView list = latestDialog().getListView();
        assertTrue(list.getAdapter() instanceof CustomIINSearchadapter);
        assertEquals(count, list.getAdapter().getCount());
        // getView builds the row as the list would and clicking picks that bank. The row's visible
        // texts are returned, for example "[Deccan Grameena Bank, 990203]".
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return texts(row).toString();
    }

    @Test
    public void job8_anAccountSeededBeforeIsReseededFromTheBankPickedInTheIinSearch() {
        AadhaarSeeding s = signIn("Aadhaar Seeding", AadhaarSeeding.class);
        enter(s, "1000234567", "987654321096", "");
        // Account 1000234567 is already seeded, so the bank search comes before any capture.
        // "bank" matches 4 rows and row 2 is picked.
        assertEquals("[Deccan Grameena Bank, 990203]",
                pickBank("This account is seeded with another Aadhaar number.", "bank", 4, 2));
        seed(s, "987654321096");
        waitForMessage(SeedingController.SAVED_TEXT);
        assertEquals("987654321096", StandIns.circle().seededAadhaar("1000234567"));
    }

    @Test
    public void job8_aFreshSeedingOfAnAadhaarHeldByAnotherBankCallsForTheIinSearchAndReseeds() {
        AadhaarSeeding s = signIn("Aadhaar Seeding", AadhaarSeeding.class);
        enter(s, "1000123456", "987654321096", "");
        // Here the IIN search comes only after the first seeding attempt, and the second seed uses
        // the bank that was picked.
        seed(s, "987654321096");
        assertEquals("[Deccan Grameena Bank, 990203]", pickBank("Aadhaar is seeded with another bank", "deccan", 1, 0));
        seed(s, "987654321096");
        waitForMessage(SeedingController.SAVED_TEXT);
        assertEquals("987654321096", StandIns.circle().seededAadhaar("1000123456"));
    }

    @Test
    public void validatorRefusesBeforeAnyRequestAndTheServerRefusesAnAadhaarSeededAlready() {
        AadhaarSeeding s = signIn("Aadhaar Seeding Job Card", AadhaarSeeding.class);
        enter(s, "1000123456", "456789012341", "");
        // The error is cleared so the next check sees a newly set one.
        assertEquals("APPE33:Job card number is empty or longer than 35 characters.", String.valueOf(s.jobCardField.getError()));
        s.jobCardField.setError(null);
        enter(s, "1000123456", "456789012341", "J".repeat(36));
        assertTrue(String.valueOf(s.jobCardField.getError()).startsWith("APPE33:"));
        // Both five and thirteen digits fail APPE34.
        for (String account : new String[]{"10001", "1000123456789"}) {
            enter(s, account, "456789012341", "JC1");
            assertEquals("APPE34:Invalid account number.", String.valueOf(s.accountNoField.getError()));
        }
        // Eleven digits fail the length rule and keep the full mask.
        enter(s, "1000123456", "45678901234", "JC1");
        assertEquals("APPE31:Aadhaar number must be 12 digits.", String.valueOf(s.uidField.getError()));
        assertEquals("**** **** ****", s.maskedUidText.getText().toString());
        // a 1 first, a wrong check digit, not digits
        for (String uid : new String[]{"123456789012", "456789012342", "45678901234x"}) {
            enter(s, "1000123456", uid, "JC1");
            assertEquals(uid, "APPE32:Invalid Aadhaar number.", String.valueOf(s.uidField.getError()));
        }
        // None of these refusals opened the load dialog or the consent.
        assertFalse(s.loadDialog.isShowing());
        assertFalse(consentShown());
        // a 35-character job card passes the rules; the stand-in refuses the Aadhaar seeded already
        enter(s, "1000234567", "567890123458", "J".repeat(35));
        // Only the server refuses this one, after the form passes every local rule.
        waitForMessage("S11E03:Aadhaar already seeded for this account.");
        assertFalse(s.loadDialog.isShowing());
    }

    @Test
    public void aCancelledCustomerCaptureShowsAppe37AndSavesNothing() {
        AadhaarSeeding s = signIn("Aadhaar Seeding Job Card", AadhaarSeeding.class);
        enter(s, "1000123456", "456789012341", "JC1");
        MantraRdService rd = acceptConsent(s);
        // Close cancels the capture. Once returned, it shows the MANTRA01/APPE37 message, seeds
        // nothing and clears the account field.
        rd.closeButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rd).getResultCode());
        returnResult(rd, s);
        waitForMessage("MANTRA01:APPE37:Customer authentication cancelled.");
        assertNull(StandIns.circle().seededAadhaar("1000123456"));
        assertEquals("", s.accountNoField.getText().toString());
    }
}
