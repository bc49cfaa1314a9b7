/*
 * On a dialog button press, collects the account holder's details and the chosen biometric type,
 * silences any ongoing speech, closes the dialog and starts the MantraRdService activity for a
 * result under request code 3.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvelio.ceptpmg.account.AccountDetails;
import com.talvelio.ceptpmg.biometric.MantraRdService;

import java.util.HashMap;

public class BiometricTypeDialogListener implements DialogInterface.OnClickListener {

  public final AccountDetails account;
  public final RadioGroup group;
  public final int checkedId;

  public BiometricTypeDialogListener(AccountDetails account, RadioGroup group, int checkedId) {
    this.account = account;
    this.group = group;
    this.checkedId = checkedId;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // The button is looked up by the id given to the constructor, so the BiometricType sent is
    // that button's label text.
    RadioButton radioButton = group.findViewById(checkedId);
    HashMap<String, String> mHash = new HashMap<>();
    mHash.put("AadharNo", account.aadharNo);
    mHash.put("BiometricType", radioButton.getText().toString());
    // Any transaction type other than Normal, compared ignoring case, is sent as ExcptPerson.
    mHash.put("UserType", account.transType.equalsIgnoreCase("Normal") ? "Customer" : "ExcptPerson");
    mHash.put("AccountNo", account.accountNoInput.getText().toString());
    try {
      if(account.speech.isSpeaking()) {
        account.speech.stop();
      }
    } catch(Exception ignored) {
    }

    Intent intent = new Intent(account, MantraRdService.class);
    intent.putExtra("UserData", mHash);
    dialogInterface.cancel();
    account.startActivityForResult(intent, 3);
  }
}
