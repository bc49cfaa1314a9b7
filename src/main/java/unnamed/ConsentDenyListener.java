/*
 * Undoes the consent step: unchecks every button in the biometric group, stops the speech if it is
 * playing, and cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.talvelio.ceptpmg.account.AccountDetails;

/** Deny of the consent dialog: clears the biometric choice and stops the spoken consent. */
public class ConsentDenyListener implements DialogInterface.OnClickListener {

    public final AccountDetails account;
    public final RadioGroup group;

    public ConsentDenyListener(AccountDetails account, RadioGroup group) {
        this.account = account;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        group.clearCheck();
        // Any exception from the speech object is swallowed, so the dialog is still cancelled.
        try {
            if (account.speech.isSpeaking()) {
                account.speech.stop();
            }
        } catch (Exception ignored) {
        }
        dialogInterface.cancel();
    }
}
