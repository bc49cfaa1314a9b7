/*
 * Tests registering a new device through CircleInit and starting on a device that is already
 * registered, using AppDriver to start with or without saved preferences. Each test checks the
 * dialog text, what StandIns.circle() recorded, and what was written to the employee preference
 * file. A change to the messages or to when preferences are written therefore shows up here.
 * register picks the spinner entry by name, types the IMEI and presses Continue, and pressOk
 * closes the latest dialog.
 */
package com.talvelio.ceptpmg;

import static com.talvelio.ceptpmg.AppDriver.app;
import static com.talvelio.ceptpmg.AppDriver.dialogMessage;
import static com.talvelio.ceptpmg.AppDriver.latestDialog;
import static com.talvelio.ceptpmg.AppDriver.next;
import static com.talvelio.ceptpmg.AppDriver.startApp;
import static com.talvelio.ceptpmg.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import com.talvelio.ceptpmg.circleinit.CircleInit;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/** Jobs 1 and 2: registering a new device through CircleInit, and starting on a registered device. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A 15-character IMEI that newDeviceRegistersWithItsCircle registers to circle 10. The other
     * tests expect it to be unregistered.
     */
    private static final String NEW_IMEI = "356938035643833";

    /** A new device: the splash opens CircleInit. */
    private static CircleInit circleInit() {
        return next(startApp(null, null), CircleInit.class);
    }

    /** Picks the circle by its spinner name, types the IMEI and presses Continue. */
    private static void register(CircleInit init, String circleName, String imei) {
        // If no entry matches the name, nothing is selected and the spinner keeps its current
        // choice.
        for (int i = 0; i < init.spinner.getCount(); i++) {
            if (init.spinner.getItemAtPosition(i).toString().equals(circleName)) {
                init.spinner.setSelection(i);
            }
        }
        // Idling lets the spinner's selection callback run before Continue reads the choice.
        ShadowLooper.idleMainLooper();
        init.imeiEditText.setText(imei);
        init.continueButton.performClick();
    }

    /** Presses OK on the latest dialog (the dialog delivers the click through the main looper). */
    private static void pressOk() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.emp_preference_file_key), Context.MODE_PRIVATE);
    }

    @Test
    public void newDeviceRegistersWithItsCircle() {
        CircleInit init = circleInit();
        register(init, "Andhra Pradesh", NEW_IMEI);
        // Registration succeeds only once this exact dialog text shows. Any other message ends in
        // a timeout.
        waitFor(() -> "Successfully initialised. Please restart the App..".equals(dialogMessage()));

        // The Andhra Pradesh entry must record circle 10 both in StandIns.circle() and in the
        // local preferences, together with the IMEI.
        assertEquals("10", StandIns.circle().registeredCircle(NEW_IMEI));
        assertEquals("10", prefs().getString(app().getString(R.string.saved_circle_code), null));
        assertEquals(NEW_IMEI, prefs().getString(app().getString(R.string.saved_imei_no), null));
        assertFalse(init.loadDialog.isShowing());
        // Pressing OK on the success dialog finishes CircleInit.
        pressOk();
        assertTrue(init.isFinishing());
    }

    @Test
    public void registeredDeviceListsItsCircleProducts() {
        // Circle 20 and this IMEI are saved, so the splash goes straight to CircleProducts without
        // registering.
        SplashScreen splash = startApp("20", "356938035643817");
        CircleProducts products = next(splash, CircleProducts.class);

        assertEquals("Karnataka Circle Products", products.headerText.getText().toString());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < products.productLayout.getChildCount(); i++) {
            labels.add(((Button) products.productLayout.getChildAt(i)).getText().toString());
        }
        // The button labels follow the order of the ALLSCHEME entries after CircleCode and
        // CircleName.
        assertEquals(List.of("Savings Withdrawal", "Aadhaar Seeding"), labels);
        assertEquals("CircleCode=20,CircleName=Karnataka,SB:Savings Withdrawal,AS:Aadhaar Seeding",
                SplashScreen.settings.get("ALLSCHEME"));
        // The splash finishes once it has handed over to CircleProducts.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unknownSavedCircleShowsTheSplashErrorDialog() {
        // Circle 99 is not known to StandIns.circle(), so the lookup fails at start-up.
        SplashScreen splash = startApp("99", NEW_IMEI);
        waitFor(() -> dialogMessage() != null);

        assertEquals("S01E01:Circle not found.", dialogMessage());
        // No activity is started when the circle lookup fails. OK only finishes the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        pressOk();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noCircleOrBadImeiIsRefusedBeforeSending() {
        CircleInit init = circleInit();
        // APPE07: "Select Circle" with a valid IMEI; OK leaves the screen open
        register(init, "Select Circle", NEW_IMEI);
        // This is checked right after the click without waitFor, so the refusal has to be shown
        // synchronously.
        assertEquals("APPE07:Please select a circle.", dialogMessage());
        pressOk();
        assertFalse(init.isFinishing());

        // APPE09 on the field: 14 characters, then blank
        register(init, "Andhra Pradesh", NEW_IMEI.substring(1));
        assertEquals("APPE09:IMEI number must be 15 characters.", String.valueOf(init.imeiEditText.getError()));
        // A blank entry gets the same field error.
        register(init, "Andhra Pradesh", "   ");
        assertEquals("APPE09:IMEI number must be 15 characters.", String.valueOf(init.imeiEditText.getError()));

        // loadDialog is never created because no request was started.
        assertNull(init.loadDialog);
        assertNull(StandIns.circle().registeredCircle(NEW_IMEI));
        assertNull(StandIns.circle().registeredCircle(NEW_IMEI.substring(1)));
    }

    @Test
    public void refusedRegistrationShowsAppe08AndSavesNothing() {
        CircleInit init = circleInit();
        // this IMEI is registered to circle 10 in the stand-in's data
        register(init, "Karnataka", "356938035643809");
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("APPE08"));

        // A refused registration leaves the IMEI with circle 10 and writes neither preference.
        assertEquals("APPE08:Device initialisation failed. Contact Circle Administrator.", dialogMessage());
        assertEquals("10", StandIns.circle().registeredCircle("356938035643809"));
        assertNull(prefs().getString(app().getString(R.string.saved_circle_code), null));
        assertNull(prefs().getString(app().getString(R.string.saved_imei_no), null));
    }
}
