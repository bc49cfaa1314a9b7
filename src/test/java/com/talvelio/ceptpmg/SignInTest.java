/*
 * Drives employee sign-in end to end under Robolectric. A product button on CircleProducts is
 * tapped, the app saves the circle and employee settings into SplashScreen.settings, shows an
 * authentication-type dialog, and starts MantraRdService for a result. That screen starts an RD
 * capture intent, the test feeds back the answer, and the AUA and circle servers reached through
 * StandIns record what they were sent. The tests share static state in SplashScreen.settings and
 * RdService.personAtScanner, so each sets what it checks before the step that reads it.
 */
package com.talvelio.ceptpmg;

import static com.talvelio.ceptpmg.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.talvelio.ceptpmg.biometric.MantraRdService;
import com.talvelio.ceptpmg.main.MainActivity;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.AuaServer;
import standin.RdService;
import standin.StandIns;

/** Jobs 3 and 4: employee sign-in for a product of CircleProducts, and the biometric screen MantraRdService. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * EMPLOYEE is the number the app saves as AadharNo for the signed-in employee and expects at
     * the scanner. STRANGER is a different number, so the AUA check of the PID against the
     * request's uid fails for it.
     */
    static final String EMPLOYEE = "234567890127", STRANGER = "456789012341";

    /**
     * Clicks every button in productLayout whose text equals label, so two matching buttons would
     * both be clicked. It casts each child to Button, so the layout must hold only buttons.
     */
    static void tap(CircleProducts products, String label) {
        for (int i = 0; i < products.productLayout.getChildCount(); i++) {
            Button button = (Button) products.productLayout.getChildAt(i);
            if (button.getText().toString().equals(label)) button.performClick();
        }
    }

    /**
     * Gives the resource id that the biometric image's current drawable was created from, read
     * through its Robolectric shadow. The tests compare it with R.drawable ids to see which state
     * image is shown.
     */
    static int imageOf(MantraRdService screen) {
        return shadowOf(screen.biometricImage.getDrawable()).getCreatedFromResId();
    }

    /** Job 3: the product's settings and the employee's details are saved, Authenticate opens the biometric screen, success routes by screen number. */
    @Test
    public void employeeSignsInAndTheProductScreenOpens() {
        CircleProducts products = products();
        assertEquals("Andhra Pradesh Circle Products", products.headerText.getText().toString());
        // Drops one trailing slash from the circle server's base URL, so that Server_Url and the
        // MISREPORT_Url built from it match the form the app saves.
        String server = StandIns.circle().baseUrl().replaceAll("/$", "");
        String[][] expected = {{"CircleCode", "10"}, {"CircleName", "Andhra Pradesh"}, {"LK", "LK10-STANDIN"},
                {"KEY", "SKEY10-STANDIN"}, {"AUA_Url", StandIns.aua().url()}, {"Server_Url", server}, {"ValidAmount", "5000"},
                {"SCREENNO", "1"}, {"EXPAC", "N"}, {"MISREPORT_Url", server + "/misreport.aspx"}, {"IMEINO", "356938035643809"},
                {"SCHEMECODE", "SB"}, {"SCHEMENAME", "Savings Withdrawal"}, {"EMPID", "E1001"}, {"EMPNAME", "Ravi Kumar"},
                {"BO", "Tenali BO"}, {"AadharNo", EMPLOYEE}, {"FACILITYID", "BO10001"}, {"DESIGNATION", "BPM"}};
        // Removing every expected key first proves that the tap itself fetches and saves the
        // settings, rather than the values surviving in the static map from an earlier test.
        for (String[] e : expected) SplashScreen.settings.remove(e[0]);
        tap(products, "Savings Withdrawal");
        // The authentication-type dialog is told apart by its authtype_radiogroup view, because
        // the latest dialog can be another one while the requests are still running.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.authtype_radiogroup) != null);
        // The key is passed as the assertion message, so a failure names the setting that differs.
        for (String[] e : expected) assertEquals(e[0], e[1], SplashScreen.settings.get(e[0]));
        AlertDialog auth = latestDialog();
        assertTrue(auth.isShowing());
        // The loading dialog must already be closed once the choice is offered.
        assertFalse(products.loadDialog.isShowing());
        assertEquals("Employee Authentication", String.valueOf(shadowOf(auth).getTitle()));
        ((RadioButton) auth.findViewById(R.id.authtype_iris)).setChecked(true);
        auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the started intent queued for the steps that follow. It must carry request
        // code 12 and the UserData map with the employee's number.
        waitFor(() -> shadowOf(products).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult start = shadowOf(products).peekNextStartedActivityForResult();
        assertEquals(12, start.requestCode);
        assertEquals(Map.of("UserType", "Employee", "BiometricType", "IRIS", "AadharNo", EMPLOYEE),
                start.intent.getSerializableExtra("UserData"));
        MantraRdService screen = next(products, MantraRdService.class);
        // A capture by EMPLOYEE passes, as the fingerprint test below shows step by step, and the
        // green iris image confirms it.
        capture(screen, screen.captureButton1, EMPLOYEE);
        assertEquals(R.drawable.irisgreen, imageOf(screen));
        screen.proceedButton.performClick();
        // The Success result goes back to CircleProducts, and with SCREENNO 1 it starts
        // MainActivity.
        returnResult(screen, products);
        started(products, MainActivity.class);

        // screen 5: the error report is posted to appnewerror.aspx, and its outcome shown
        CircleProducts reporting = products();
        // The error report goes through the same employee authentication. On success it posts the
        // report and starts no activity, as the final null check proves.
        MantraRdService report = tapProduct(reporting, "Report App Error", "FingerPrint");
        capture(report, report.captureButton1, EMPLOYEE);
        report.proceedButton.performClick();
        returnResult(report, reporting);
        // The toast is the only on-screen sign that the post succeeded. The errorLog below shows
        // what was actually sent.
        waitFor(() -> "Details submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one entry means the report was posted once. Its imeino, circlecode and verno
        // come from the saved settings and app, and its scmcode is ER.
        List<Map<String, String>> errors = StandIns.circle().errorLog();
        assertEquals(1, errors.size());
        assertEquals("356938035643809", errors.get(0).get("imeino"));
        assertEquals("10", errors.get(0).get("circlecode"));
        assertEquals("ER", errors.get(0).get("scmcode"));
        assertEquals("1.1.7", errors.get(0).get("verno"));
        assertFalse(reporting.loadDialog.isShowing());
        assertNull(shadowOf(reporting).peekNextStartedActivity());
    }

    /** Job 4: the employee at the fingerprint scanner passes on the first capture; Proceed returns Success. */
    @Test
    public void employeePassesTheFingerprintAuthentication() {
        // The iris test above uses the capture helper. This one does each step by hand, to check
        // the RD request and every visible change after it.
        MantraRdService screen = tapProduct(products(), "Savings Withdrawal", "FingerPrint");
        assertEquals("Employee Authentication", screen.authHeaderText.getText().toString());
        assertEquals("Ravi Kumar(E1001),Tenali BO", screen.empBoNamesText.getText().toString());
        assertEquals(R.drawable.grayfingerprintmin, imageOf(screen));
        // Only the first of the three capture buttons is usable before any failure.
        assertFalse(screen.captureButton2.isEnabled() || screen.captureButton3.isEnabled());
        // Whoever is at the scanner is what the AUA server compares with the request's uid.
        // EMPLOYEE here gives ret y.
        RdService.personAtScanner = EMPLOYEE;
        screen.captureButton1.performClick();
        // The capture goes out as the RD fingerprint CAPTURE action with request code 99. Its PID
        // options ask for the left index finger.
        ShadowActivity.IntentForResult rd = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", rd.intent.getAction());
        assertEquals(99, rd.requestCode);
        assertTrue(rd.intent.getStringExtra("PID_OPTIONS").contains("posh=\"LEFT_INDEX\""));
        // The RD answer is delivered as if the RD app had returned RESULT_OK. The AUA call that
        // follows runs in the background, so the test waits for Proceed to show.
        shadowOf(screen).receiveResult(rd.intent, Activity.RESULT_OK, RdService.answer(rd.intent));
        waitFor(() -> screen.proceedButton.getVisibility() == View.VISIBLE);
        AuaServer.Answer answer = StandIns.aua().answers().get(0);
        // The server recorded the employee's uid with ret y. Its txn is checked again below in the
        // login record.
        assertEquals(EMPLOYEE + " y", answer.uid + " " + answer.ret);
        assertEquals(R.drawable.greenfingerprintmin, imageOf(screen));
        assertEquals("Auth Response: Y, Success.", screen.statusText.getText().toString());
        // Success is shown by a green Proceed button, with both Capture and Close hidden so that
        // only Proceed remains.
        assertEquals(app().getColor(R.color.colorGreen), ((ColorDrawable) screen.proceedButton.getBackground()).getColor());
        assertEquals(View.GONE, screen.captureButton1.getVisibility());
        assertEquals(View.GONE, screen.closeButton.getVisibility());
        // On success the login record's aadhar_ref carries the AUA txn, which ties the two logs
        // together.
        Map<String, String> login = StandIns.circle().loginLog().get(0);
        assertEquals("E1001 Success " + answer.txn, login.get("empid") + " " + login.get("error_desc") + " " + login.get("aadhar_ref"));
        // Proceed finishes the screen with RESULT_OK and MESSAGE Success, which is what the
        // calling screen reads.
        screen.proceedButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Success", shadowOf(screen).getResultIntent().getStringExtra("MESSAGE"));
    }

    /** Job 4: another person at the scanner fails three times; the login details are saved and the sign-in is refused. */
    @Test
    public void thirdFailureSavesTheLoginAndRefusesTheSignIn() {
        CircleProducts products = products();
        MantraRdService screen = tapProduct(products, "Savings Withdrawal", "FingerPrint");
        Button[] buttons = {screen.captureButton1, screen.captureButton2, screen.captureButton3};
        // Each failed capture disables its own button and enables the next one. Only the third
        // failure hides the last button, shows a red Proceed and writes the login record.
        for (int i = 0; i < 3; i++) {
            capture(screen, buttons[i], STRANGER);
            // ret n with err 300 is the AUA server's answer when the uid in the PID differs from
            // the request's uid.
            assertEquals("n 300", StandIns.aua().answers().get(i).ret + " " + StandIns.aua().answers().get(i).err);
            waitFor(() -> "Biometric data did not match".equals(screen.statusText.getText().toString()));
            assertEquals(R.drawable.redfingerprintmin, imageOf(screen));
            // After the first and second failures, the used button is off and the next is on, and
            // the third stays off until its turn. Proceed stays hidden and nothing is logged yet.
            if (i < 2) {
                assertFalse(buttons[i].isEnabled() || (i == 0 && buttons[2].isEnabled()));
                assertTrue(buttons[i + 1].isEnabled());
                assertEquals(View.GONE, screen.proceedButton.getVisibility());
                assertTrue(StandIns.circle().loginLog().isEmpty());
            }
        }
        waitFor(() -> screen.proceedButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.captureButton3.getVisibility());
        assertEquals(app().getColor(R.color.colorRed), ((ColorDrawable) screen.proceedButton.getBackground()).getColor());
        List<Map<String, String>> logins = StandIns.circle().loginLog();
        assertEquals(1, logins.size());
        // The single login record holds the employee id, the signed-in AadharNo rather than the
        // number at the scanner, and the last error code, 300.
        assertEquals("E1001 " + EMPLOYEE + " 300", logins.get(0).get("empid") + " " + logins.get(0).get("aadharno")
                + " " + logins.get(0).get("error_desc"));
        screen.proceedButton.performClick();
        // After three failures Proceed returns MESSAGE Fail. CircleProducts answers with the
        // APPE21 dialog and starts nothing.
        assertEquals("Fail", shadowOf(screen).getResultIntent().getStringExtra("MESSAGE"));
        returnResult(screen, products);
        assertEquals("APPE21:" + SplashScreen.appConfig.getErrorMessage("APPE21"), dialogMessage());
        assertNull(shadowOf(products).peekNextStartedActivity());
    }

    /** Job 4: an unreadable PID_DATA shows DEV002; no person at the scanner is a device error that ends the screen with Fail. */
    @Test
    public void deviceErrorsEndTheAuthentication() {
        CircleProducts products = products();
        MantraRdService screen = tapProduct(products, "Savings Withdrawal", "FingerPrint");
        screen.captureButton1.performClick();
        // get removes the started intent, so the second capture below reads its own request
        // instead of this one again.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A PID_DATA that cannot be parsed gives DEV002, and nothing reaches the AUA server, as
        // the empty answers list later confirms.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", "not a PID block"));
        assertEquals("DEV002:Network failed..Biometric capture failed..", dialogMessage());
        // With nobody at the scanner, the RD answer is a device error, which is shown with the
        // MANTRA DEVICE ERROR prefix.
        RdService.personAtScanner = null;
        screen.captureButton1.performClick();
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, RdService.answer(request));
        assertEquals("MANTRA DEVICE ERROR:Device not ready", dialogMessage());
        assertTrue(StandIns.aua().answers().isEmpty());
        // Confirming the device error closes the screen with RESULT_CANCELED but still MESSAGE
        // Fail, and CircleProducts treats that like a refused sign-in.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("Fail", shadowOf(screen).getResultIntent().getStringExtra("MESSAGE"));
        returnResult(screen, products);
        assertEquals("APPE21:" + SplashScreen.appConfig.getErrorMessage("APPE21"), dialogMessage());
    }

    /** Job 3: the circle-code and employee-details refusals show their code and message, and no authentication opens. */
    @Test
    public void refusedDevicesGetTheServersCode() {
        // Each row holds a device number the circle server refuses, the code it returns, and the
        // message stored for that code.
        String[][] cases = {{"356938035643899", "S02E03", "Device not registered."},
                {"356938035643817", "S02E04", "Device registered to another circle."},
                {"356938035643825", "S16E02", "No employee mapped to this device."}};
        for (String[] c : cases) {
            // The app is started afresh for each case, with circle 10 and the row's device number,
            // so one refusal cannot carry over to the next.
            CircleProducts products = next(startApp("10", c[0]), CircleProducts.class);
            tap(products, "Savings Withdrawal");
            // The dialog shows code, colon and message, for example "S02E03:Device not
            // registered.".
            waitFor(() -> (c[1] + ":" + c[2]).equals(dialogMessage()));
            assertEquals(c[2], SplashScreen.errorDb.getErrorMessage(c[1]));
            assertFalse(products.loadDialog.isShowing());
            assertNull(shadowOf(products).peekNextStartedActivity());
        }
    }
}
