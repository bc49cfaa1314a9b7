// A stand-in for the RD service app (the biometric device) answering the capture intents
// in.gov.uidai.rdservice.fp.CAPTURE / in.gov.uidai.rdservice.iris.CAPTURE: not a real device. The person at the
// scanner is a setting; PID_DATA carries Data = Base64("<aadhaar>|<posh>|<timestamp>") and Hmac = hex SHA-256 of Data.
package standin;

import android.content.Intent;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

public final class RdService {
    /** The Aadhaar number of the person at the scanner; null = device not ready (errCode 720). */
    public static volatile String personAtScanner;

    private RdService() {
    }

    /** The result Intent (extra PID_DATA) for a capture Intent carrying the extra PID_OPTIONS. */
    public static Intent answer(Intent captureIntent) {
        return new Intent().putExtra("PID_DATA", pidData(captureIntent.getStringExtra("PID_OPTIONS")));
    }

    public static String pidData(String pidOptions) {
        String fCount, iCount, posh;
        try {
            Element opts = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(pidOptions.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("Opts").item(0);
            fCount = opts.getAttribute("fCount");
            iCount = opts.getAttribute("iCount");
            posh = opts.getAttribute("posh");
        } catch (Exception e) {
            return "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PID options\"/></PidData>";
        }
        boolean iris = "1".equals(iCount);
        if (!iris && !"1".equals(fCount)) {
            return "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PID options\"/></PidData>";
        }
        String device = "<DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.RD.001\" rdsVer=\"1.0.0\" mi=\""
                + (iris ? "IRIS-STANDIN" : "FP-STANDIN") + "\" mc=\"U1RBTkRJTg==\" dc=\"standin-device-1\"/>";
        String person = personAtScanner;
        if (person == null) {
            return "<PidData><Resp errCode=\"720\" errInfo=\"Device not ready\"/>" + device + "</PidData>";
        }
        // Data and Skey go out unencrypted here, unlike a real RD service, where the PID block is
        // AES-encrypted with the session key, Skey is that key RSA-encrypted under the UIDAI
        // public key, and Hmac is the block's SHA-256 encrypted with the session key.
        byte[] skey = new byte[32];
        new SecureRandom().nextBytes(skey);
        String data = Base64.getEncoder().encodeToString((person + "|" + posh + "|" + LocalDateTime.now().withNano(0))
                .getBytes(StandardCharsets.UTF_8));
        try {
            String hmac = AuaServer.hex(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
            return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\"/>" + device + "<Skey>"
                    + Base64.getEncoder().encodeToString(skey) + "</Skey><Hmac>" + hmac + "</Hmac><Data>" + data
                    + "</Data></PidData>";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
