/*
 * Turns the seeding-check reply into either the consent step or an error message. The step passed
 * in must be a SeedingController, because every path casts it to one before reporting.
 */
package unnamed;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.splash.SplashScreen;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen 3: the reply of aadhar_seed_check.aspx. "YES" opens the consent dialog; a known code, or APPE01 / APPE02,
 * shows its message through the controller.
 */
public class CheckCallback implements Callback<ResponseBody> {

    public final AuthFlow.AuthFlowStep callback;

    /**
     * authFlow is not kept; only the step is stored.
     */
    public CheckCallback(AuthFlow authFlow, AuthFlow.AuthFlowStep step) {
        callback = step;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        SeedingController controller = (SeedingController) callback;
        String code;
        try {
            // A null body throws here, and the catch below turns that into APPE02.
            String reply = response.body().string();
            // Keeps the text before the page markup, then trims and decodes it. For example,
            // UzExRTAx<!DOCTYPE html>... decodes to S11E01. A reply without <!DOCTYPE makes
            // indexOf return -1 and substring throw, which also ends in APPE02.
            reply = AppUtils.decode(reply.substring(0, reply.indexOf("<!DOCTYPE")).trim());
            // The match ignores case, so yes also opens the consent dialog.
            if (reply.equalsIgnoreCase("YES")) {
                if (controller.view != null) {
                    ((AadhaarSeeding) controller.view).hideLoadDialog();
                    ((AadhaarSeeding) controller.view).showConsentDialog();
                }
                // Returns early so the success path never reaches the error report below. If the
                // view is already gone, nothing is shown.
                return;
            }
            // Only the S11 codes and S00E00 pass through as they are. Any other text, even a code
            // known elsewhere, is reported as APPE02.
            switch (reply) {
                case "S11E01":
                case "S11E02":
                case "S11E03":
                case "S11E04":
                case "S00E00":
                    code = reply;
                    break;
                default:
                    code = "APPE02";
            }
        } catch (Exception e) {
            code = "APPE02";
        }
        // The message is looked up by code in SplashScreen.errorDb and shown through the
        // controller.
        controller.showError(SplashScreen.errorDb.getErrorMessage(code), code);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        ((SeedingController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE01"), "APPE01");
    }
}
