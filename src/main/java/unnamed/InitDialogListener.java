/*
 * Click handler for the OK button of the registration screen's alerts. It only dismisses the
 * dialog, so the screen and whatever the user entered stay as they were; the stored activity and
 * flag are not read here.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelio.ceptpmg.circleinit.CircleInit;

/** OK of the registration screen's alerts: closes the alert and leaves the screen open for another try. */
public class InitDialogListener implements DialogInterface.OnClickListener {
    public final CircleInit activity;
    public final String flag;

    public InitDialogListener(CircleInit activity, String flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
