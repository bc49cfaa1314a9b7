/*
 * Decodes the circle data reply and hands it to the presenter. Scheme data goes to showCircleData;
 * a status code, or any failure, goes to showError.
 */
package unnamed;

import com.talvelio.ceptpmg.splash.SplashScreen;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The circle data reply: the scheme list "key=code,key=name,scheme:label,..." or a status code. */
public class CircleCallback implements Callback<ResponseBody> {
    public final CircleRepository repository;
    public final CirclePresenter presenter;

    public CircleCallback(CircleRepository repository, CirclePresenter presenter) {
        this.repository = repository;
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // An HTTP error status or an empty body skips to the APPE02 report after the try.
            if (response.isSuccessful() && response.body() != null) {
                String reply = response.body().string();
                // Keeps only the text before <!DOCTYPE, trimmed, and decodes it from Base64.
                reply = AppUtils.decode(reply.substring(0, reply.indexOf("<!DOCTYPE")).trim());
                // A comma is taken to mean scheme data; a bare status code such as S01E01 never
                // contains one.
                if (reply.contains(",")) {
                    presenter.showCircleData(reply);
                } else {
                    // An unknown code gives an empty message. In that case the reply is reported
                    // as APPE02, with APPE02's message.
                    String message = SplashScreen.errorDb.getErrorMessage(reply);
                    presenter.showError(message.isEmpty() ? SplashScreen.errorDb.getErrorMessage("APPE02") : message,
                            message.isEmpty() ? "APPE02" : reply);
                }
                // Stops here so a handled reply is not also reported as APPE02 below.
                return;
            }
        } catch (Exception e) {
            // Any exception, such as a missing <!DOCTYPE or invalid Base64, falls through to the
            // APPE02 report.
            e.printStackTrace();
        }
        presenter.showError(SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02");
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        presenter.showError(SplashScreen.errorDb.getErrorMessage("APPE01"), "APPE01");
    }
}
