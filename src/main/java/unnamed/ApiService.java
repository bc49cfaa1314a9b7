/*
 * Builds the employee-details request for the products screen and sends it asynchronously. The
 * reply goes to LoginResponseHandler, which reports the outcome to the caller's ApiCallback.
 */
package unnamed;

/** The products screen's requests to the circle server. */
public class ApiService {

    /** Told the outcome of the employee-details request. */
    public interface ApiCallback {
        void onSuccess();

        void onError(String message, String code);
    }

    public CircleApi api = RetrofitClient.getRetrofit().create(CircleApi.class);

    /** Asks circleUrl for the details of the employee mapped to this device, for the circle and scheme. */
    public void sendRequest(String imeiNo, String circleUrl, String circleCode, String schemeCode, ApiCallback callback) {
        // Joins the fields as imeiNo=..,circleCode=..,scmCode=.. before encoding. The wire key is
        // scmCode, not schemeCode.
        String params = AppUtils.encodeRequest("imeiNo=" + imeiNo + ",circleCode=" + circleCode + ",scmCode=" + schemeCode);
        // enqueue returns at once; the handler runs later, when a reply or a failure arrives.
        api.getEmployeeDetails(circleUrl, params).enqueue(new LoginResponseHandler(this, callback));
    }
}
