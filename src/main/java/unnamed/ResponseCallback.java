/*
 * Retrofit callback that turns a raw web-service reply into either account details or an error for
 * the ResultSink. onResponse reads the body as text, keeps what comes before the first
 * "<!DOCTYPE", decodes it with AppUtils.decode, and then either matches a fixed status code or
 * parses comma-separated key=value pairs into a map. Error texts come from the shared
 * SplashScreen.errorDb lookup. Codes found there go to showError, while transport failures, a null
 * body and any exception during handling go to showAppError as "CODE:message".
 */
package unnamed;

import android.text.TextUtils;

import com.talvelio.ceptpmg.splash.SplashScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* Callback that decodes the web service response and passes either the
	account details or the matching error message on to the result sink.*/
public class ResponseCallback implements Callback<ResponseBody>
{

	/**
	 * Destination for every result; accountNo is checked against the fifth parsed value, and
	 * facilityId is copied unchanged into the success map.
	 */
	public final MainModel.ResultSink view;
	public final String accountNo;
	public final String facilityId;

	@Override
	/** Gets called when the web service call has completed.
	 * @param call - The Call<ResponseBody>
	 * @param response - Response<ResponseBody>
	 */
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
	{
		try
		{

			if(response.body() != null)
			{

				// string() buffers and consumes the whole body, so the body can be read only once
				// per response.
				String aadharResponse = response.body().string();
				int start = 0;
				// If "<!DOCTYPE" is absent, indexOf gives -1 and substring(0, -1) throws
				// StringIndexOutOfBoundsException, which the catch below reports as APPE02, so the
				// marker must be present even in short replies.
				int end = aadharResponse.indexOf("<!DOCTYPE");
				String indexResponse = aadharResponse.substring(start,end).trim();
				String revindexResponse = AppUtils.decode(indexResponse);

				// Each fixed status code (S08E01 to S08E07, S13E01 to S13E07 and S00E00) is
				// matched by exact equality, looked up in errorDb and sent to showError along with
				// the code itself. Any other text is treated as account data.
				if(revindexResponse.equals("S08E01"))
				{
					String mobMsg = SplashScreen.errorDb.getErrorMessage("S08E01");
					view.showError(mobMsg, "S08E01");
				}
				else
					if(revindexResponse.equals("S08E02"))
					{
						String mobMsg = SplashScreen.errorDb.getErrorMessage("S08E02");
						view.showError(mobMsg, "S08E02");
					}
					else
						if(revindexResponse.equals("S08E03"))
						{
							String mobMsg = SplashScreen.errorDb.getErrorMessage("S08E03");
							view.showError(mobMsg, "S08E03");
						}
						else
							if(revindexResponse.equals("S08E04"))
							{
								String mobMsg = SplashScreen.errorDb.getErrorMessage("S08E04");
								view.showError(mobMsg, "S08E04");
							}
							else if(revindexResponse.equals("S08E05"))
							{
								String mobMsg = SplashScreen.errorDb.getErrorMessage("S08E05");
								view.showError(mobMsg, "S08E05");
							}
							else
								if(revindexResponse.equals("S08E06"))
								{
									String mobMsg = SplashScreen.errorDb.getErrorMessage("S08E06");
									view.showError(mobMsg, "S08E06");
								}
								else
									if(revindexResponse.equals("S08E07"))
									{
										String mobMsg = SplashScreen.errorDb.getErrorMessage("S08E07");
										view.showError(mobMsg, "S08E07");
									}
									else
										if(revindexResponse.equals("S13E01"))
										{
											String mobMsg = SplashScreen.errorDb.getErrorMessage("S13E01");
											view.showError(mobMsg, "S13E01");

										}
										else
											if(revindexResponse.equals("S13E02"))
											{
												String mobMsg = SplashScreen.errorDb.getErrorMessage("S13E02");
												view.showError(mobMsg, "S13E02");
											}
											else
												if(revindexResponse.equals("S13E03"))
												{
													String mobMsg = SplashScreen.errorDb.getErrorMessage("S13E03");
													view.showError(mobMsg, "S13E03");
												}
												else
													if(revindexResponse.equals("S13E04"))
													{
														String mobMsg = SplashScreen.errorDb.getErrorMessage("S13E04");
														view.showError(mobMsg, "S13E04");
													}
													else
														if(revindexResponse.equals("S13E05"))
														{
															String mobMsg = SplashScreen.errorDb.getErrorMessage("S13E05");
															view.showError(mobMsg, "S13E05");
														}
														else
															if(revindexResponse.equals("S13E06"))
															{
																String mobMsg = SplashScreen.errorDb.getErrorMessage("S13E06");
																view.showError(mobMsg, "S13E06");
															}
															else
																if(revindexResponse.equals("S13E07"))
																{
																	String mobMsg = SplashScreen.errorDb.getErrorMessage("S13E07");
																	view.showError(mobMsg, "S13E07");
																}
																else
																	if(revindexResponse.equals("S00E00"))
																	{
																		String mobMsg = SplashScreen.errorDb.getErrorMessage("S00E00");
																		view.showError(mobMsg, "S00E00");
																	}
																	else //Exceptional Transaction Accepted With AadharNo,CustomerName,ExpPerName, Balance,AccountNo
																	{
																		// Collects values in the order their tokens appear;
																		// position alone decides meaning, as the map below
																		// reads indexes 0 to 4.
																		ArrayList<String> aadhar_acctinfo=new ArrayList<>();
																		int indexofEqual = 0;
																		// StringTokenizer drops empty tokens, so "a=1,,b=2"
																		// yields two tokens; tokens without '=' are skipped
																		// by the continue below and add no value.
																		StringTokenizer stoken = new StringTokenizer(revindexResponse,",");
																		while (stoken.hasMoreTokens())
																		{
																			String token = stoken.nextToken().trim();

																			if(token.contains("="))
																				indexofEqual = token.indexOf("=");
																			else continue;

																			// Only the text after the first '=' is kept, so
																			// "Balance=10=5" gives "10=5"; keys are ignored,
																			// which is why their order in the reply matters.
																			String value = token.substring(indexofEqual + 1);

																			// An empty value shows APPE12 and ends handling.
																			if(TextUtils.isEmpty(value) || value.length() == 0)
																			{
																				String mobMsg = SplashScreen.errorDb.getErrorMessage("APPE12");
																				view.showError(mobMsg, "APPE12");
																				return;
																			}
																			else
																			{
																				aadhar_acctinfo.add(value);
																			}
																		}
																		// Exactly five values are needed, and the fifth must
																		// equal accountNo ignoring case ("ab12" matches
																		// "AB12"); four or six values fall through to APPE15
																		// below.
																		if((aadhar_acctinfo.size() == 5) && accountNo.equalsIgnoreCase(aadhar_acctinfo.get(4)))
																		{
																			HashMap<String,String> mdata=new HashMap<>();
																			if((aadhar_acctinfo.get(1).length() == 0) || TextUtils.isEmpty(aadhar_acctinfo.get(1)))
																				view.showError("Required UIDAI No Information not received..Contact Circle Administrator.","APPE40");
																			else
																				if((aadhar_acctinfo.get(3).length() == 0) || TextUtils.isEmpty(aadhar_acctinfo.get(3)))
																					view.showError("Required Balance Information not received..Contact Circle Administrator.","APPE40");
																			// The stored accountNo goes into the map, not the
																			// parsed fifth value, so its case is the caller's;
																			// TransType is fixed, and FacilityId comes from the
																			// constructor.
																			mdata.put("AccountNo", accountNo);
																			mdata.put("CustomerName", aadhar_acctinfo.get(0));
																			mdata.put("AadharNo",aadhar_acctinfo.get(1));
																			mdata.put("ExpPerName",aadhar_acctinfo.get(2));
																			mdata.put("Balance",aadhar_acctinfo.get(3));
																			mdata.put("TransType", "Exceptional");
																			mdata.put("FacilityId",facilityId);
																			view.showAccountDetails(mdata);
																		}
																		else
																		{
																			String mobMsg = SplashScreen.errorDb.getErrorMessage("APPE15");
																			view.showError(mobMsg, "APPE15");
																		}
																	}
			}
			else {
				// A null body is reported like a failed parse: "APPE02:" plus the errorDb text
				// goes to showAppError, not showError.
				String appMsg = SplashScreen.errorDb.getErrorMessage("APPE02");
				String errCode = "APPE02:" + appMsg;
				view.showAppError(errCode);
			}
		}catch(Exception e) {
			// Catches IO errors from string(), the substring error when the marker is missing, and
			// anything thrown by decode or by the sink, and reports them all as APPE02.
			String appMsg = SplashScreen.errorDb.getErrorMessage("APPE02");
			String errCode = "APPE02:" + appMsg;
			view.showAppError(errCode);
		}
	}

	/** Gets called when the web service call has failed.
	 * @param call - The Call<ResponseBody>
	 * @param t - Exception generated at the run time of making network/web call.
	 */
	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		// On a network or conversion failure, the call is cancelled and APPE01 is sent in the same
		// "CODE:message" form as APPE02.
		String appMsg = SplashScreen.errorDb.getErrorMessage("APPE01");
		call.cancel();
		String errCode = "APPE01:" + appMsg;
		view.showAppError(errCode);
	}
	public ResponseCallback(MainModel model, MainModel.ResultSink view, String accountNo, String facilityId)
	{
		this.view = view;
		this.accountNo = accountNo;
		this.facilityId = facilityId;
	}

}
