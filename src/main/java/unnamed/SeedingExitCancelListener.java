/*
 * NO handler of the exit alert: it cancels the dialog, which also fires any cancel listener on it,
 * and leaves the activity untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;

/** NO of the seeding screen's exit alert: stay on the screen. */
public class SeedingExitCancelListener implements DialogInterface.OnClickListener {

    public final AadhaarSeeding activity;

    public SeedingExitCancelListener(AadhaarSeeding activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
