/*
 * Test helpers that drive the app under Robolectric as a user would. They start it from
 * SplashScreen with StandIns reset, build each activity that gets started from its recorded
 * intent, answer dialogs, and feed the RD capture reply back. Replies arrive on other threads, so
 * waitFor idles the main looper and polls a condition, and every step that waits on a reply goes
 * through it. The helpers build on each other: products opens CircleProducts, tapProduct reaches
 * the capture screen, capture answers it, and signIn chains them into a product's screen.
 */
package com.talvelio.ceptpmg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvelio.ceptpmg.biometric.MantraRdService;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.RdService;
import standin.StandIns;

/** Drives the app as a user does, from SplashScreen on, against the stand-ins. */
public final class AppDriver {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and lets the network threads reply) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The 20-second limit is wall-clock time. idle() runs only the tasks already due, so
        // delayed work such as timers needs idleFor instead.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives other threads time to deliver replies between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives a request that should not have been sent half a second to reach the stand-in and be answered. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition depends only on the clock, but each pass still idles the looper, so any
        // reply arriving within the half second gets handled.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock and runs the delayed tasks, such as session timers,
        // that fall due within the period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the stand-ins, saves the registration when given, and opens the launcher screen. */
    public static SplashScreen startApp(String circleCode, String imeiNo) {
        StandIns.start();
        // Resetting both StandIns servers and clearing the person at the scanner keeps an earlier
        // test's registrations, answers or person from carrying over.
        StandIns.circle().reset();
        StandIns.aua().reset();
        RdService.personAtScanner = null;
        // A null circle code leaves the preferences unset, which RegistrationTest uses to reach
        // CircleInit.
        if (circleCode != null) {
            // commit() writes synchronously, so the values are in place before SplashScreen is
            // built and reads them.
            app().getSharedPreferences(app().getString(R.string.emp_preference_file_key), Context.MODE_PRIVATE).edit()
                    .putString(app().getString(R.string.saved_circle_code), circleCode)
                    .putString(app().getString(R.string.saved_imei_no), imeiNo).commit();
        }
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Waits until the error table answers APPE01 with a non-empty message, because the
        // callbacks look their messages up there.
        waitFor(() -> SplashScreen.errorDb != null && !SplashScreen.errorDb.getErrorMessage("APPE01").isEmpty());
        // Then runs one second of delayed splash work, so the splash's next step is due or done.
        idleFor(1000);
        return splash;
    }

    /** Waits for the activity to start another one of this type, then creates that one as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The activity is built from the recorded intent so that it receives the extras its caller
        // put there.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The intent of the latest start of an activity of this type; the starts are consumed. */
    public static Intent started(Activity from, Class<?> type) {
        // Fails after 20 seconds if the activity starts nothing.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent found = null;
        // Drains every recorded start and keeps the last one of the wanted type, so these starts
        // cannot leak into a later call.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                found = intent;
            }
        }
        // Emptying this queue as well keeps later reads of it, as in capture, from returning these
        // older starts.
        while (shadowOf(from).getNextStartedActivityForResult() != null) {
            // the same starts, as recorded for results
        }
        if (found == null) {
            throw new AssertionError(type.getSimpleName() + " not started");
        }
        return found;
    }

    /** Hands a finished activity's result back to the one that started it. */
    public static void returnResult(Activity finished, Activity caller) {
        // The finished activity's own starting intent is passed as the request, so the caller can
        // match the result to what it asked for.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogMessage() {
        AlertDialog dialog = latestDialog();
        // Returns null when no dialog has been shown yet. String.valueOf turns a null message into
        // "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Gone and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty texts are collected; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts the app on the registered device of circle 10 (employee E1001) and opens its products screen. */
    public static CircleProducts products() {
        // Circle 10 with this IMEI is a saved registration, so the splash goes straight to
        // CircleProducts.
        return next(startApp("10", "356938035643809"), CircleProducts.class);
    }

    /** Taps the product button with this label and answers the authentication dialog: the biometric screen opens. */
    public static MantraRdService tapProduct(CircleProducts products, String label, String biometric) {
        // Every button whose text equals the label is clicked. With no match, the wait below times
        // out.
        for (int i = 0; i < products.productLayout.getChildCount(); i++) {
            Button button = (Button) products.productLayout.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                button.performClick();
            }
        }
        // Requiring the radio group tells the authentication dialog apart from any other dialog
        // that may be showing.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.authtype_radiogroup) != null);
        AlertDialog auth = latestDialog();
        ((RadioButton) auth.findViewById(biometric.equals("IRIS") ? R.id.authtype_iris : R.id.authtype_finger)).setChecked(true);
        auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return next(products, MantraRdService.class);
    }

    /** Presses a capture button with this person at the scanner, answers the RD service intent, waits for the AUA reply. */
    public static void capture(MantraRdService screen, Button captureButton, String person) {
        // The answer count is taken first, so the wait below needs a new AUA answer rather than an
        // old one.
        int answered = StandIns.aua().answers().size();
        RdService.personAtScanner = person;
        captureButton.performClick();
        // The capture starts the RD service for a result. The intent is taken from the for-result
        // queue, and the same start is removed from the plain queue so that started() does not see
        // it later.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        // The reply is built by RdService.answer from the request after personAtScanner was set,
        // and handed back as RESULT_OK.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, RdService.answer(request));
        // Also waits for the progress bar to hide, so the AUA reply has been handled on screen.
        waitFor(() -> StandIns.aua().answers().size() > answered && screen.progressBar.getVisibility() != View.VISIBLE);
    }

    /** Signs the employee in for the product: the screen the product opens after a successful authentication. */
    public static <T extends Activity> T signIn(String label, Class<T> type) {
        CircleProducts products = products();
        MantraRdService screen = tapProduct(products, label, "FingerPrint");
        // Person "234567890127" on the first capture button, then Proceed. Returning that result
        // to CircleProducts makes it open the product's screen.
        capture(screen, screen.captureButton1, "234567890127");
        screen.proceedButton.performClick();
        returnResult(screen, products);
        return next(products, type);
    }
}
