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
import android.widget.TextView;

import com.talvelio.ceptpmg.splash.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** Drives the app as a user does, from SplashScreen on, against the stand-ins. */
public final class AppDriver {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and lets the network threads reply) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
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
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the stand-ins, saves the registration when given, and opens the launcher screen. */
    public static SplashScreen startApp(String circleCode, String imeiNo) {
        StandIns.start();
        if (circleCode != null) {
            app().getSharedPreferences(app().getString(R.string.emp_preference_file_key), Context.MODE_PRIVATE).edit()
                    .putString(app().getString(R.string.saved_circle_code), circleCode)
                    .putString(app().getString(R.string.saved_imei_no), imeiNo).commit();
        }
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> SplashScreen.errorDb != null && !SplashScreen.errorDb.getMessage("APPE01").isEmpty());
        idleFor(1000);
        return splash;
    }

    /** Waits for the activity to start another one, then creates that one as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished activity's result back to the one that started it. */
    public static void returnResult(Activity finished, Activity caller) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogMessage() {
        AlertDialog dialog = latestDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
