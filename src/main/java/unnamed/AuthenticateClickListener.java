/*
 * Collects the chosen biometric type and the stored Aadhaar number into a UserData map. It then
 * launches the capture activity, so the capture result comes back to the products screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.biometric.MantraRdService;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;

import java.util.HashMap;

/** Authenticate in the employee authentication dialog: starts the biometric screen for the employee (request 12). */
public class AuthenticateClickListener implements DialogInterface.OnClickListener {
    public final CircleProducts activity;
    public final View dialogView;

    public AuthenticateClickListener(CircleProducts activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RadioGroup group = dialogView.findViewById(R.id.authtype_radiogroup);
        // The group must have a checked button. With none checked, the id is -1, checked is null,
        // and the getText call below fails.
        RadioButton checked = dialogView.findViewById(group.getCheckedRadioButtonId());
        HashMap<String, String> userData = new HashMap<>();
        userData.put("UserType", "Employee");
        // The button's visible label is sent as the biometric type, so renaming a label in the
        // layout changes the value the capture screen receives.
        userData.put("BiometricType", checked.getText().toString());
        // Taken from the static SplashScreen.settings store, not from anything in this dialog.
        userData.put("AadharNo", SplashScreen.settings.get("AadharNo"));
        Intent intent = new Intent(activity, MantraRdService.class);
        // A HashMap is Serializable, so the whole map travels as one extra named UserData.
        intent.putExtra("UserData", userData);
        dialog.dismiss();
        // The code 12 identifies this request when the result returns to the products screen.
        activity.startActivityForResult(intent, 12);
    }
}
