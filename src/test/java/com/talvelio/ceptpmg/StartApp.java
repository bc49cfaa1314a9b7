/*
 * Starts the app once and prints what it shows. A device with no circle or number reaches
 * CircleInit, one registered to circle 10 reaches CircleProducts, and only CircleInit also lists
 * the circles its spinner offers.
 */
package com.talvelio.ceptpmg;

import android.app.Activity;
import android.widget.Spinner;

import com.talvelio.ceptpmg.circleinit.CircleInit;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test: starts the app (SplashScreen) under Robolectric against the stand-ins and
 * prints the screen it shows with its visible texts. -Dregistered=true starts on a device registered to circle 10.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Boolean.getBoolean reads a JVM system property, so only the text true, in any case,
        // selects the registered start.
        boolean registered = Boolean.getBoolean("registered");
        SplashScreen splash = registered ? AppDriver.startApp("10", "356938035643809") : AppDriver.startApp(null, null);
        Activity screen = registered ? AppDriver.next(splash, CircleProducts.class) : AppDriver.next(splash, CircleInit.class);
        System.out.println("=== Screen: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        if (screen instanceof CircleInit) {
            Spinner spinner = ((CircleInit) screen).spinner;
            for (int i = 0; i < spinner.getCount(); i++) {
                System.out.println("  circle: " + spinner.getItemAtPosition(i));
            }
        }
    }
}
