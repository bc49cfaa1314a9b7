package unnamed;

import android.content.DialogInterface;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;

/** NO of the seeding screen's exit alert: stay on the screen. */
public class ExitCancelListener2 implements DialogInterface.OnClickListener {

    public final AadhaarSeeding activity;

    public ExitCancelListener2(AadhaarSeeding activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
