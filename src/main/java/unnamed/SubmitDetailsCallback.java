/*
 * Handles the reply to the details post by reading the body up to the "<!DOCTYPE" marker and
 * passing it through AppUtils.decode. "YES" (in any case) shows a toast on AuthDialogController.
 * Any other text is looked up as an error code in SplashScreen.errorDb. Every other path ends in
 * controller.onError with a message and a code.
 */
package unnamed;

import com.talvelio.ceptpmg.splash.SplashScreen;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The reply of the screen-5 post (appnewerror.aspx): "YES" or a status code. */
public class SubmitDetailsCallback implements Callback<ResponseBody> {
    public final ApiService service;
    public final AuthDialogController controller;

    public SubmitDetailsCallback(ApiService service, AuthDialogController controller) {
        this.service = service;
        this.controller = controller;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // An unsuccessful status or a null body skips this block and reaches the APPE02 report
            // after the try.
            if (response.isSuccessful() && response.body() != null) {
                String reply = response.body().string();
                // Without the marker, indexOf gives -1 and substring throws. The catch then leads
                // to the APPE02 report below.
                reply = AppUtils.decode(reply.substring(0, reply.indexOf("<!DOCTYPE")).trim());
                if (reply.equalsIgnoreCase("YES")) {
                    controller.showToast("Details submitted successfully");
                } else {
                    // When the lookup gives an empty message, the APPE02 message and code are
                    // shown instead; otherwise the reply itself is passed as the code.
                    String message = SplashScreen.errorDb.getErrorMessage(reply);
                    controller.onError(message.isEmpty() ? SplashScreen.errorDb.getErrorMessage("APPE02") : message,
                            message.isEmpty() ? "APPE02" : reply);
                }
                // Returning here keeps a handled reply from also reaching the fallback error after
                // the try.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        controller.onError(SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02");
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure is reported as APPE01, kept apart from the APPE02 used for
        // unreadable replies.
        controller.onError(SplashScreen.errorDb.getErrorMessage("APPE01"), "APPE01");
    }
}
