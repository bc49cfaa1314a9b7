/*
 * Handles the reply to a seeding call. Error statuses, a missing body, a failed parse and a
 * transport failure each go to the error handler with their own code. A good reply's "value"
 * string is stored in AadhaarSeeding.sharedText, and 3000 ms later it is sent in a status check
 * whose reply goes to SeedStatusPollCallback. Both callbacks cast errorHandler to
 * SeedingController, so it must be one.
 */
package unnamed;

import android.os.Handler;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.model.seeding.SeedStatusRequest;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeedStatusCallback implements Callback<ResponseBody> {
    public final AuthFlow repository;
    public final AuthFlow.AuthFlowStep errorHandler;

    public SeedStatusCallback(AuthFlow repository, AuthFlow.AuthFlowStep errorHandler) {
        this.repository = repository;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        ((SeedingController) errorHandler).showError("D-Cube server issue. Please try again after Sometime", "RESEED01");
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try{
            int responseCode = response.code();
            // Statuses 400–499 report "400" and 500–600 report "500". Every other code, such as
            // 200 or 302, falls through to reading the body.
            if (responseCode>=400&&responseCode<=499) {
                ((SeedingController) errorHandler).showError("Something went wrong, retry seeding", "400");
            } else if (responseCode>=500&&responseCode<=600){
                ((SeedingController) errorHandler).showError("Something went wrong, retry seeding", "500");
            } else {
                ResponseBody responseBody = response.body();
                // Retrofit gives a null body for non-2xx replies, so a 302 ends here with
                // RESEED03.
                if (responseBody == null) {
                    ((SeedingController) errorHandler).showError("D-Cube server issue. Please try again after Sometime", "RESEED03");
                    return;
                }
                // string() reads the whole body and closes it, so it can be read only once. If the
                // body is not JSON or has no string "value", the parse throws and the catch
                // reports RESEED02.
                String jsonBodyString = responseBody.string();
                JSONObject jsonObject = new JSONObject(jsonBodyString);
                String res = jsonObject.getString("value");
                AadhaarSeeding.sharedText = res;
                // new Handler() binds to the current thread's Looper, so the delayed check runs on
                // the thread this callback was delivered on.
                Handler handler = new Handler();
                // Query the seeding status after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SeedStatusRequest request = new SeedStatusRequest(AadhaarSeeding.sharedText);
                        repository.apiService.checkSeedStatus("application/json", request)
                                .enqueue(new SeedStatusPollCallback(repository, errorHandler));
                    }
                },3000);
            }
        } catch (Exception e){
            e.printStackTrace();
            ((SeedingController) errorHandler).showError("D-Cube server issue. Please try again after Sometime", "RESEED02");
        }

    }
}
