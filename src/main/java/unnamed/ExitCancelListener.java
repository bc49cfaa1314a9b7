/*
 * Dismissing the dialog is its whole effect; MainActivity stays open and unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelio.ceptpmg.main.MainActivity;

/** NO of MainActivity's exit dialog: stays on the screen. */
public class ExitCancelListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ExitCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
