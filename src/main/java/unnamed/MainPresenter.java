/*
 * Reports account lookup outcomes to MainActivity. Each method first checks that view is still
 * set, casts it to MainActivity and hides the progress bar. It then shows a field error, an alert
 * or a coded dialog, or opens AccountDetails with the account data.
 */
package unnamed;

import android.content.Intent;

import com.talvelio.ceptpmg.account.AccountDetails;
import com.talvelio.ceptpmg.main.MainActivity;
import com.talvelio.ceptpmg.splash.SplashScreen;

import java.util.HashMap;
import java.util.Map;

/** Presenter of MainActivity: shows each lookup outcome once the progress bar is hidden. */
public class MainPresenter implements MainModel.ResultSink {

    public MainView view;
    public MainModel model;

    public MainPresenter(MainView view, MainModel model) {
        this.view = view;
        this.model = model;
    }

    public void onInvalidAccount() {
        if (view != null) {
            MainActivity activity = (MainActivity) view;
            activity.hideProgress();
            // The field error is the code, a colon and the message looked up in
            // SplashScreen.errorDb, so it reads as "APPE34:" followed by the message.
            activity.accountNumberEdit.setError("APPE34:" + SplashScreen.errorDb.getErrorMessage("APPE34"));
        }
    }

    /** Shows an error text already in the "CODE:message" form. */
    public void showError(String text) {
        if (view != null) {
            ((MainActivity) view).hideProgress();
            AppUtils.showAlert((MainActivity) view, text, "NO");
        }
    }

    @Override
    public void showError(String message, String code) {
        if (view != null) {
            ((MainActivity) view).hideProgress();
            AppUtils.showErrorDialog((MainActivity) view, message, code, "NO");
        }
    }

    @Override
    public void showAccountDetails(Map<String, String> accountData) {
        if (view != null) {
            MainActivity activity = (MainActivity) view;
            activity.hideProgress();
            Intent intent = new Intent(activity, AccountDetails.class);
            // The map is copied into a HashMap, which is Serializable, so it can travel as an
            // Intent extra under "CustAccountData".
            intent.putExtra("CustAccountData", new HashMap<>(accountData));
            activity.startActivity(intent);
        }
    }

    @Override
    public void showAppError(String text) {
        // App errors already carry their code in the text, so they go to the one-argument alert
        // rather than the coded dialog.
        showError(text);
    }
}
