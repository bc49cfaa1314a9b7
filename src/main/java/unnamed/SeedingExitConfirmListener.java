/*
 * YES handler of the exit alert: it dismisses the dialog, lets the screen shut itself down through
 * exitApp, and then calls AppExit.exit.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;

/** YES of the seeding screen's exit alert: close the screen (session timer stopped) and end the app. */
public class SeedingExitConfirmListener implements DialogInterface.OnClickListener {

    public final AadhaarSeeding activity;

    public SeedingExitConfirmListener(AadhaarSeeding activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The screen's own exitApp runs before AppExit.exit.
        activity.exitApp();
        AppExit.exit();
    }
}
