/*
 * Handles the reply to an account-balance request: the body is cut at its first "<!DOCTYPE" marker
 * and decoded by AppUtils.decode. The result is then either matched against known service error
 * codes or parsed as comma-separated key=value pairs. Outcomes reach the ResultSink as showError
 * for service and content errors, showAppError for transport or reading failures, or
 * showAccountDetails with a map on success. Error text for every outcome is looked up by code in
 * SplashScreen.errorDb.
 */
package unnamed;

import android.text.TextUtils;

import com.talvelio.ceptpmg.splash.SplashScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountBalanceCallback implements Callback<ResponseBody> {

	public final MainModel.ResultSink listener;
	public final String accountNo;

	public AccountBalanceCallback(final MainModel model, final MainModel.ResultSink listener,
								  final String accountNo) {
		this.listener = listener;
		this.accountNo = accountNo;
	}

	@Override
	public void onResponse(Call<ResponseBody> accountApiCall, Response<ResponseBody> response) {
		try {
			if (response.body() != null) {
				String responseBody = response.body().string();
				// Only the text before the first "<!DOCTYPE" is kept; if the marker is absent,
				// indexOf gives -1, substring throws, and the catch below reports APPE02.
				responseBody = responseBody.substring(0, responseBody.indexOf("<!DOCTYPE"));
				responseBody = AppUtils.decode(responseBody.trim());
				String errorType = responseBody;
				// A decoded body that is exactly one of these codes is reported with its stored
				// message and ends handling; any other text falls through to parsing.
				switch (errorType) {
					case "S05E01":
						listener.showError(SplashScreen.errorDb.getErrorMessage("S05E01"), errorType);
						return;
					case "S05E02":
						listener.showError(SplashScreen.errorDb.getErrorMessage("S05E02"), errorType);
						return;
					case "S05E03":
						listener.showError(SplashScreen.errorDb.getErrorMessage("S05E03"), errorType);
						return;
					case "S05E04":
						listener.showError(SplashScreen.errorDb.getErrorMessage("S05E04"), errorType);
						return;
					case "S05E05":
						listener.showError(SplashScreen.errorDb.getErrorMessage("S05E05"), errorType);
						return;
					case "S05E06":
						listener.showError(SplashScreen.errorDb.getErrorMessage("S05E06"), errorType);
						return;
					case "S05E07":
						listener.showError(SplashScreen.errorDb.getErrorMessage("S05E07"), errorType);
						return;
					case "S00E00":
						listener.showError(SplashScreen.errorDb.getErrorMessage("S00E00"), errorType);
						return;
				}

				final List<String> tokens = new ArrayList<>();
				// Splits on commas and keeps what follows the first "=" of each trimmed piece, so
				// "n=X, a=1, b=9.5, c=77" yields [X, 1, 9.5, 77]; pieces without "=" are skipped.
				for (final StringTokenizer stringTokenizer = new StringTokenizer(
						responseBody, ","); stringTokenizer.hasMoreTokens(); ) {
					String inTokens = stringTokenizer.nextToken().trim();
					if (inTokens.contains("=")) {
						inTokens = inTokens.substring(inTokens.indexOf("=") + 1);
						if (TextUtils.isEmpty(inTokens) || inTokens.length() == 0) {
							String errCode = "APPE12";
							String errMessage = SplashScreen.errorDb.getErrorMessage("APPE12");
							listener.showError(errMessage, errCode);
							// an empty value is reported and ends handling
							return;
						}
						tokens.add(inTokens);
					}
				}

				// Needs exactly four values, the fourth matching the requested account ignoring
				// case; anything else gives APPE15.
				if ((tokens.size() == 4) && this.accountNo.equalsIgnoreCase(tokens.get(3))) {
					// Positions 0 to 2 become name, Aadhar number and balance, the account number
					// stored is the requested one, and TransType and FacilityId are fixed values.
					final Map<String, String> resultMap = new HashMap<>();
					resultMap.put("AccountNo", this.accountNo);
					resultMap.put("CustomerName", tokens.get(0));
					resultMap.put("AadharNo", tokens.get(1));
					resultMap.put("Balance", tokens.get(2));
					resultMap.put("TransType", "Normal");
					resultMap.put("FacilityId", "0");
					listener.showAccountDetails(resultMap);
				} else {
					String errCode = "APPE15";
					String errMessage = SplashScreen.errorDb.getErrorMessage("APPE15");
					listener.showError(errMessage, errCode);
				}
			} else {
				// Retrofit gives a null body for non-success responses, so those end here.
				String errCode = "APPE02";
				String errMessage = SplashScreen.errorDb.getErrorMessage("APPE02");
				listener.showAppError(errCode + ":" + errMessage);
			}
		} catch (Exception exp) {
			// Any exception while reading, cutting, decoding or parsing is reported as APPE02.
			String errCode = "APPE02";
			String errMessage = SplashScreen.errorDb.getErrorMessage("APPE02");
			listener.showAppError(errCode + errMessage);
		}
	}

	@Override
	public void onFailure(Call<ResponseBody> responseBodyApiCall, Throwable thr) {
		// Network or conversion failures reported by Retrofit end here as APPE01.
		String errCode = "APPE01";
		String errMessage = SplashScreen.errorDb.getErrorMessage("APPE01");
		responseBodyApiCall.cancel();
		listener.showAppError(errCode + ":" + errMessage);
	}
}
