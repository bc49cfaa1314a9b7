/*
 * Retrofit callback that reads a seeding reply body, trims it, decodes it with AppUtils.decode and
 * maps the result onto the step's reportStatus or reportError. Only the text before the
 * "<!DOCTYPE" marker is used, and how it is read depends on the SCREENNO setting. Error texts are
 * looked up by code in SplashScreen.errorDb. A missing body, an exception inside onResponse or a
 * network failure each end in reportError.
 */
package unnamed;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.splash.SplashScreen;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the seeding reply into a reportStatus or reportError call. The step passed in must be a
 * SeedingController.
 */
public class SeedingResponseCallback implements Callback<ResponseBody> {

    /**
     * Stored as an AuthFlowStep but cast to SeedingController at every use.
     */
    public final AuthFlow.AuthFlowStep callback;

    public SeedingResponseCallback(AuthFlow authFlow, AuthFlow.AuthFlowStep step) {
        callback = step;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            ResponseBody body = response.body();
            if (body != null) {
                String responseString = body.string();
                // Keeps only the text before the marker; if the marker is absent, indexOf gives
                // -1, substring throws, and the catch reports APPE02.
                responseString = responseString.substring(0, responseString.indexOf(
                        "<!DOCTYPE")).trim();

                responseString = AppUtils.decode(responseString);

                // On screen 3, a reply containing YES carries a value after the first '='; for
                // example, "YES=0" leaves "0" and reports saved. With no '=', indexOf gives -1, so
                // the whole string is compared.
                if (SplashScreen.settings.get("SCREENNO").equalsIgnoreCase("3") &&
                        responseString.contains("YES")) {

                    responseString = responseString.substring(responseString.indexOf("=") + 1);

                    if (responseString.equals("0")) {
                        ((SeedingController) callback).reportStatus("saved");
                    } else {
                        // Any other value goes to the view through handleResult with the APPE35
                        // text rather than through reportError; nothing is shown when the view is
                        // null.
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("APPE35");
                        errorMessage = "APPE35:" + errorMessage;
                        SeedingController handler = (SeedingController) callback;
                        if (handler.view != null) {
                            ((AadhaarSeeding) handler.view).hideLoadDialog();
                            ((AadhaarSeeding) handler.view).handleResult(
                                    errorMessage + " Successfully Aadhaar Seeding details saved !!!", "YES", "");
                        }
                    }

                } else {

                    // Other screens expect a bare code: YES in any case means saved, each listed
                    // code is reported with its own errorDb message, and anything else is reported
                    // as APPE02.
                    if (responseString.equalsIgnoreCase("YES")) {
                        ((SeedingController) callback).reportStatus("saved");
                    } else if (responseString.equals("S11E01")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S11E01");
                        ((SeedingController) callback).reportError(errorMessage, "S11E01");
                    } else if (responseString.equals("S11E02")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S11E02");
                        ((SeedingController) callback).reportError(errorMessage, "S11E02");
                    } else if (responseString.equals("S11E03")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S11E03");
                        ((SeedingController) callback).reportError(errorMessage, "S11E03");
                    } else if (responseString.equals("S11E04")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S11E04");
                        ((SeedingController) callback).reportError(errorMessage, "S11E04");
                    } else if (responseString.equals("S12E01")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S12E01");
                        ((SeedingController) callback).reportError(errorMessage, "S12E01");
                    } else if (responseString.equals("S12E02")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S12E02");
                        ((SeedingController) callback).reportError(errorMessage, "S12E02");
                    } else if (responseString.equals("S12E03")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S12E03");
                        ((SeedingController) callback).reportError(errorMessage, "S12E03");
                    } else if (responseString.equals("S12E04")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S12E04");
                        ((SeedingController) callback).reportError(errorMessage, "S12E04");
                    } else if (responseString.equals("S00E00")) {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("S00E00");
                        ((SeedingController) callback).reportError(errorMessage, "S00E00");
                    } else {
                        String errorMessage = SplashScreen.errorDb.getErrorMessage("APPE02");
                        ((SeedingController) callback).reportError(errorMessage, "APPE02");
                    }
                }

            } else {
                // A null body is handled like an unrecognized reply.
                String errorMessage = SplashScreen.errorDb.getErrorMessage("APPE02");
                ((SeedingController) callback).reportError(errorMessage, "APPE02");
            }
        } catch (Exception err) {
            // Any exception thrown while reading or parsing the reply falls back to APPE02.
            String errorMessage = SplashScreen.errorDb.getErrorMessage("APPE02");
            ((SeedingController) callback).reportError(errorMessage, "APPE02");
            return;
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Cancels the call, then reports APPE01 whatever kind of failure occurred.
        call.cancel();

        String errorMessage = SplashScreen.errorDb.getErrorMessage("APPE01");
        if (t instanceof IOException) {
            // If the failure is coming from an IO error
            // e.g. the client could not connect
        } else {
            // The request is going through but the remote host is returning an unexpected status code
        }
        ((SeedingController) callback).reportError(errorMessage, "APPE01");
    }

}
