/*
 * Parses the withdrawal reply into a status and a reason, and shows them in the AccountDetails
 * screen held as AccountPresenter.view. onResponse splits the decoded payload at its first comma
 * and keeps the text after each part's first '='. showStatus hides the progress, re-enables the
 * inputs on failure and opens the status dialog. showAppError fills the reason from
 * SplashScreen.errorDb for the APPE codes.
 */
package unnamed;

import com.talvelio.ceptpmg.account.AccountDetails;
import com.talvelio.ceptpmg.splash.SplashScreen;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the withdrawal reply "status=YES,balance=.." or "status=<code>,reason=<text>" and shows it in
 * AccountDetails' status dialog.
 */
public class TransactionCallback implements Callback<ResponseBody> {

    public final AccountInteractor interactor;
    public final AccountPresenter presenter;
    public final String accountNo;

    public TransactionCallback(AccountInteractor interactor, AccountPresenter presenter, String accountNo) {
        this.interactor = interactor;
        this.presenter = presenter;
        this.accountNo = accountNo;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String status;
        String reason;
        try {
            if (response.body() == null) {
                showAppError("APPE02");
                return;
            }
            String reply = response.body().string();
            // Only the text before "<!DOCTYPE" is the payload; without the marker substring throws.
            String payload = AppUtils.decode(reply.substring(0, reply.indexOf("<!DOCTYPE")).trim());
            // For "status=E5,reason=Low balance" the first comma gives "status=E5" and "reason=Low
            // balance". The text after each '=' becomes status "E5" and reason "Low balance".
            int comma = payload.indexOf(',');
            status = comma < 0 ? payload : payload.substring(0, comma);
            // A part with no '=' gives indexOf -1, so the whole trimmed part is kept.
            status = status.substring(status.indexOf('=') + 1).trim();
            // With no comma the reason is empty. For a YES reply, the text after the comma (such
            // as a balance) is read but never shown.
            reason = comma < 0 ? "" : payload.substring(comma + 1);
            reason = reason.substring(reason.indexOf('=') + 1).trim();
        } catch (Exception e) {
            showAppError("APPE02");
            return;
        }
        // An empty status, as from an empty payload or from "status=", counts as an unreadable
        // reply.
        if (status.isEmpty()) {
            showAppError("APPE02");
        } else if (status.equalsIgnoreCase("YES")) {
            // Success passes failed as false, so the inputs are not re-enabled.
            showStatus("YES", "", false);
        } else {
            showStatus(status, reason, true);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        call.cancel();
        showAppError("APPE01");
    }

    public void showAppError(String code) {
        showStatus(code, SplashScreen.errorDb.getErrorMessage(code), true);
    }

    public void showStatus(String code, String reason, boolean failed) {
        // The cast expects the presenter's view to be an AccountDetails. A null view drops the
        // result without showing anything.
        AccountDetails account = (AccountDetails) presenter.view;
        if (account != null) {
            account.hideProgress();
            if (failed) {
                account.enableInputs();
            }
            account.showStatusDialog(code, reason);
        }
    }
}
