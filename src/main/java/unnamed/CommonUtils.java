/*
 * Adds two payload builders to AppUtils' static helpers. Both join fixed keys in order and
 * Base64-encode the result.
 */
package unnamed;

/** AppUtils' helpers, and the payloads of the withdrawal requests. */
public class CommonUtils extends AppUtils {

    /**
     * The keys are written exactly as shown, including the capital F of Facilityid. A null
     * argument is encoded as the text null.
     */
    public static String buildActDataRequest(String accountNo, String amount, String txnDate, String uidTxnId,
                                             String facilityId, String imeiNo, String designation, String aadharNo) {
        return encodeRequest("accountno=" + accountNo + ",amount=" + amount + ",tdate=" + txnDate + ",uidtxnid=" + uidTxnId
                + ",Facilityid=" + facilityId + ",imeino=" + imeiNo + ",designation=" + designation + ",aadharno=" + aadharNo);
    }

    /**
     * The same payload as above, without uidtxnid and aadharno.
     */
    public static String buildNoExpActDataRequest(String accountNo, String amount, String txnDate, String facilityId,
                                                  String imeiNo, String designation) {
        return encodeRequest("accountno=" + accountNo + ",amount=" + amount + ",tdate=" + txnDate
                + ",Facilityid=" + facilityId + ",imeino=" + imeiNo + ",designation=" + designation);
    }
}
