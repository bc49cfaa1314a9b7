/*
 * Handles the circle registration reply for the CircleInit screen. It closes the loading dialog,
 * decodes the status, saves the circle code and IMEI on YES, and lets the screen show the outcome.
 * Failures show APPE01 or APPE02 and leave the screen open.
 */
package unnamed;

import android.content.Context;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.circleinit.CircleInit;
import com.talvelio.ceptpmg.splash.SplashScreen;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The registration reply: "YES" saves the circle code and IMEI in the preferences file. */
public class InitCallback implements Callback<ResponseBody> {
    public final InitModel model;
    public final InitPresenter presenter;

    public InitCallback(InitModel model, InitPresenter presenter) {
        this.model = model;
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // If the screen has gone, the reply is dropped and nothing is saved.
        if (presenter.view == null) {
            return;
        }
        CircleInit init = (CircleInit) presenter.view;
        // Dismissed before parsing, so the loading dialog closes on every path below.
        init.dismissLoadDialog();
        try {
            if (response.isSuccessful() && response.body() != null) {
                String reply = response.body().string();
                // The status is the text before <!DOCTYPE, trimmed and decoded. For example, YES
                // arrives Base64-encoded as WUVT.
                String status = AppUtils.decode(reply.substring(0, reply.indexOf("<!DOCTYPE")).trim());
                if (status.equalsIgnoreCase("YES")) {
                    // Stores the values from the screen's own fields, not from the reply. apply
                    // writes asynchronously, so this method does not wait for the disk.
                    init.getSharedPreferences(init.getString(R.string.emp_preference_file_key), Context.MODE_PRIVATE).edit()
                            .putString(init.getString(R.string.saved_circle_code), init.circleCode)
                            .putString(init.getString(R.string.saved_imei_no), init.imeiEditText.getText().toString().trim())
                            .apply();
                }
                // Reached for YES and for every other status. The message passed is whatever
                // errorDb holds for that status.
                init.showInitResult(status, SplashScreen.errorDb.getErrorMessage(status));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NO keeps the screen open so the user can try again.
        AppUtils.showErrorDialog(init, SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02", "NO");
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Checked again because the screen may have been cleared while the request was in flight.
        if (presenter.view != null) {
            ((CircleInit) presenter.view).dismissLoadDialog();
            AppUtils.showErrorDialog((CircleInit) presenter.view, SplashScreen.errorDb.getErrorMessage("APPE01"), "APPE01", "NO");
        }
    }
}
