/*
 * Simple XML mapping of the capture result. strict=false lets unknown elements and attributes
 * through.
 */
package unnamed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** PID_DATA, the RD service's capture result. */
@Root(name = "PidData", strict = false)
public class PidData {

    @Root(name = "Resp", strict = false)
    public static class Resp {
        @Attribute(name = "errCode") public String errCode;
        @Attribute(name = "errInfo", required = false) public String errInfo;
    }

    /**
     * Resp and its errCode are the only required parts; the other elements may be missing and then
     * stay null.
     */
    @Element(name = "Resp") public Resp resp;
    @Element(name = "DeviceInfo", required = false) public DeviceInfo deviceInfo;
    @Element(name = "Skey", required = false) public String sKey;
    @Element(name = "Hmac", required = false) public String hmac;
    @Element(name = "Data", required = false) public String data;
}
