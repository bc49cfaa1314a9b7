/*
 * Tests the MIS report screen and the session timer across screens, using Robolectric's looper
 * clock. idleFor moves time to one second short of SESSION_TIMEOUT_MS and then past it, and touch
 * dispatches a down event that restarts the timer. Depending on the screen, a timeout finishes it,
 * sends it back to CircleProducts with the saved scheme list, or fails the capture. killed reports
 * whether this process was killed, which separates ending one screen from ending the app.
 */
package com.talvelio.ceptpmg;

import static com.talvelio.ceptpmg.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.account.AccountDetails;
import com.talvelio.ceptpmg.biometric.MantraRdService;
import com.talvelio.ceptpmg.circleinit.CircleInit;
import com.talvelio.ceptpmg.main.MainActivity;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;
import com.talvelio.ceptpmg.webreport.WebViewReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.StandIns;
import unnamed.AppUtils;

/** Jobs 9 and 10: the MIS report; session timeout, exit and back. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Taken from AppUtils so that the tests follow any change to the period.
     */
    private static final long TIMEOUT = AppUtils.SESSION_TIMEOUT_MS;

    private static boolean killed() {
        // Robolectric records a kill of this pid rather than ending the test JVM, and this reads
        // that record.
        return ShadowProcess.wasKilled(Process.myPid());
    }

    private static void touch(Activity screen) {
        // A down event at (1,1) with the current uptime is what the tests use to restart the
        // timer.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** A tap on a link of the report page. */
    private static WebResourceRequest tap(String url) {
        // Only the URL matters to the override check. The other answers describe a user tap on the
        // main frame.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** The timer's callback has not run just before the period, and runs at its end. */
    private static void assertTimesOutAfterPeriod(Activity screen) {
        // One second before the period ends the screen must still be open, and the last second
        // must finish it.
        idleFor(TIMEOUT - 1000);
        assertFalse(screen.isFinishing());
        idleFor(1000);
        assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
    }

    /** The screen went back to CircleProducts with the saved scheme list, which shows the circle's products. */
    private static void assertBackToProducts(Activity screen) {
        Intent intent = started(screen, CircleProducts.class);
        // The intent carries ALLSCHEME as SchemeData, which is enough to rebuild the products
        // screen.
        assertEquals(SplashScreen.settings.get("ALLSCHEME"), intent.getStringExtra("SchemeData"));
        assertTrue(screen.isFinishing());
        CircleProducts products = Robolectric.buildActivity(CircleProducts.class, intent).setup().get();
        assertEquals("Andhra Pradesh Circle Products", products.headerText.getText().toString());
    }

    @Test
    public void reportsShowTheMisReportOfTheFacilityForToday() {
        MainActivity main = signIn("Savings Withdrawal", MainActivity.class);
        main.accountNumberEdit.setText("1000123456");
        main.reportsButton.performClick();
        // Opening the report clears the account number field.
        assertEquals("", main.accountNumberEdit.getText().toString());
        WebViewReport report = next(main, WebViewReport.class);

        assertTrue(report.loadingDialog.isShowing());
        // The date uses the default locale's dd/MM/yyyy form, matching the URL's dt parameter.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        assertEquals(StandIns.circle().baseUrl() + "misreport.aspx?fid=BO10001&dt=" + today,
                shadowOf(report.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(report.webView).getWebViewClient();
        // A mailto link returns false, so the WebView itself handles it.
        assertFalse(client.shouldOverrideUrlLoading(report.webView, tap("mailto:bo10001@example.in")));
        String page = StandIns.circle().baseUrl() + "misreport.aspx?fid=BO10001&dt=01/01/2026";
        // A link on the report's host returns true and is loaded by the screen.
        assertTrue("a link on the report's host is loaded by the screen", client.shouldOverrideUrlLoading(report.webView, tap(page)));
        assertEquals(page, shadowOf(report.webView).getLastLoadedUrl());
        report.closeButton.performClick();
        assertTrue(report.isFinishing());
        // Closing the report finishes only that screen.
        assertFalse(killed());

        // back on the report screen ends the app
        main.reportsButton.performClick();
        WebViewReport again = next(main, WebViewReport.class);
        // Back dismisses the loading dialog, finishes the screen and kills the process.
        again.onBackPressed();
        assertFalse(again.loadingDialog.isShowing());
        assertTrue(again.isFinishing());
        assertTrue(killed());
    }

    @Test
    public void timeoutFinishesTheTaskOnSplashAndProducts_aTouchRestartsTheTimer() {
        SplashScreen splash = startApp("99", "356938035643809"); // unknown circle: the splash stays on its error
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("S01E01"));
        assertFalse(splash.isFinishing());
        // The splash finishes exactly at the full period, even while its error dialog is showing.
        idleFor(TIMEOUT);
        assertTrue(splash.isFinishing());

        CircleProducts products = products();
        // A touch one second before the end restarts the timer, so the full period has to pass
        // again.
        idleFor(TIMEOUT - 1000);
        touch(products);
        assertTimesOutAfterPeriod(products);
        assertFalse(killed());
    }

    @Test
    public void timeoutExitsCircleInitAndMainActivity() {
        CircleInit init = next(startApp(null, null), CircleInit.class);
        assertTimesOutAfterPeriod(init);

        MainActivity main = signIn("Savings Withdrawal", MainActivity.class);
        idleFor(TIMEOUT - 1000);
        touch(main);
        assertTimesOutAfterPeriod(main);
        assertFalse(killed());
    }

    @Test
    public void timeoutTakesReportAndAccountDetailsBackToProducts() {
        MainActivity main = signIn("Savings Withdrawal", MainActivity.class);
        main.accountNumberEdit.setText("1000123456");
        main.continueButton.performClick();
        AccountDetails account = next(main, AccountDetails.class);
        account.reportsButton.performClick();
        WebViewReport report = next(account, WebViewReport.class);
        // The report times out back to products with its loading dialog dismissed.
        assertTimesOutAfterPeriod(report);
        assertFalse(report.loadingDialog.isShowing());
        assertBackToProducts(report);

        touch(account); // the user is back on the account screen and leaves it idle
        assertTimesOutAfterPeriod(account);
        assertBackToProducts(account);
        assertFalse(killed());
    }

    @Test
    public void timeoutFailsTheCaptureAndClosesSeeding() {
        CircleProducts products = products();
        MantraRdService capture = tapProduct(products, "Aadhaar Seeding Job Card", "FingerPrint");
        // The capture screen times out with RESULT_CANCELED and MESSAGE "Fail", and CircleProducts
        // then shows APPE21.
        assertTimesOutAfterPeriod(capture);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertEquals("Fail", shadowOf(capture).getResultIntent().getStringExtra("MESSAGE"));
        returnResult(capture, products);
        assertTrue(dialogMessage().startsWith("APPE21"));

        capture = tapProduct(products, "Aadhaar Seeding Job Card", "FingerPrint");
        capture(capture, capture.captureButton1, "234567890127");
        capture.proceedButton.performClick();
        returnResult(capture, products);
        // The seeding screen also times out, without killing the process.
        AadhaarSeeding seeding = next(products, AadhaarSeeding.class);
        assertTimesOutAfterPeriod(seeding);
        assertFalse(killed());
    }

    @Test
    public void exitConfirmationsYesExitsNoStays() {
        MainActivity main = signIn("Savings Withdrawal", MainActivity.class);
        // No keeps MainActivity open. Yes finishes it without killing the process.
        answerExit(main.exitButton, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        answerExit(main.exitButton, AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertFalse(killed());

        AadhaarSeeding seeding = signIn("Aadhaar Seeding Job Card", AadhaarSeeding.class);
        answerExit(seeding.exitButton, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(seeding.isFinishing());
        assertFalse(killed());
        // On AadhaarSeeding, Yes also kills the process.
        answerExit(seeding.exitButton, AlertDialog.BUTTON_POSITIVE);
        assertTrue(seeding.isFinishing());
        assertTrue(killed());
    }

    private static void answerExit(Button exit, int button) {
        exit.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Are you sure you want exit?", dialogMessage());
        dialog.getButton(button).performClick();
        // idleFor(0) runs the click handling that the dialog posts to the main looper.
        idleFor(0);
        assertFalse(dialog.isShowing());
    }
}
