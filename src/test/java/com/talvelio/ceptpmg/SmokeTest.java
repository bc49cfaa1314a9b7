package com.talvelio.ceptpmg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import com.talvelio.ceptpmg.splash.SplashScreen;
import com.talvelio.ceptpmg.circleinit.CircleInit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splashOpensCircleInit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; i < 200 && (SplashScreen.errorDb == null || SplashScreen.errorDb.getMessage("APPE01").isEmpty()); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertEquals("Network not available or server not reachable. Try again.", SplashScreen.errorDb.getMessage("APPE01"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CircleInit.class.getName(), next.getComponent().getClassName());
        CircleInit init = Robolectric.buildActivity(CircleInit.class, next).setup().get();
        assertEquals("Select Circle", init.spinner.getSelectedItem().toString());
        init.continueButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(d).getMessage()).startsWith("APPE07:"));
    }
}
