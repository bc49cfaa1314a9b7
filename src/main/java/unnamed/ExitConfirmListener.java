/*
 * Calls MainActivity.exitApp and does not dismiss the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelio.ceptpmg.main.MainActivity;

/** YES of MainActivity's exit dialog: leaves the app. */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitApp();
    }
}
