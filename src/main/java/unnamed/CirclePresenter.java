/*
 * Receives CircleCallback's outcome and drives the splash screen. Scheme data opens the products
 * screen; anything else shows an error that closes the splash when OK is pressed.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;

/** The start screen's presenter: shows the circle data's outcome on the view while it is there. */
public class CirclePresenter {
    public SplashView view;
    public CircleRepository repository;

    public CirclePresenter(SplashView view, CircleRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /** Saves the scheme data as ALLSCHEME and opens the products screen with it. */
    public void showCircleData(String schemeData) {
        // Stored before the view check, so the scheme data is kept even if the screen is already
        // gone.
        SplashScreen.settings.put("ALLSCHEME", schemeData);
        if (view != null) {
            // The view must be a SplashScreen; the cast fails for any other SplashView.
            SplashScreen splash = (SplashScreen) view;
            splash.progressBar.setVisibility(View.GONE);
            Intent intent = new Intent(splash, CircleProducts.class);
            // Passed under the key held in the string resource cinit_scm_data, so the products
            // screen must read it with that same key.
            intent.putExtra(splash.getString(R.string.cinit_scm_data), schemeData);
            splash.startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the products screen
            // does not return to it.
            splash.finish();
        }
    }

    public void showError(String message, String code) {
        if (view != null) {
            SplashScreen splash = (SplashScreen) view;
            splash.progressBar.setVisibility(View.GONE);
            // YES closes the splash once OK is pressed.
            AppUtils.showErrorDialog(splash, message, code, "YES");
        }
    }
}
