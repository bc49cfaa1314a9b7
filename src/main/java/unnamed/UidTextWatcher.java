/*
 * Rewrites AadhaarSeeding.maskedUidText after each edit of the UID field, based only on the
 * field's length. The other two watcher callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;

/** Keeps the masked UID text: "**** **** " and the last 4 digits once 12 are typed, "**** **** ****" otherwise. */
public class UidTextWatcher implements TextWatcher {

    public final AadhaarSeeding activity;

    public UidTextWatcher(AadhaarSeeding activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly 12 characters shows indices 8 to 11, so "456789012341" shows "**** **** 2341".
        // Eleven or thirteen characters show the fully masked form.
        if (s.length() == 12) {
            activity.maskedUidText.setText("**** **** " + s.subSequence(8, 12));
        } else {
            activity.maskedUidText.setText("**** **** ****");
        }
    }
}
