/*
 * Simple XML model of the Auth element. The scalar values are attributes, Uses and Device are
 * nested elements, and Skey, Data and Hmac are optional text elements. Every attribute except lk
 * is marked required, as are Uses and Device.
 */
package unnamed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The Auth element of the AUA request. */
@Root(name = "Auth")
public class AuthInfo {
    @Attribute(name = "ac") public String ac;
    @Attribute(name = "lk", required = false) public String lk;
    @Attribute(name = "rc") public String rc;
    @Attribute(name = "sa") public String sa;
    @Attribute(name = "tid") public String tid;
    @Attribute(name = "txn") public String txn;
    @Attribute(name = "uid") public String uid;
    @Attribute(name = "ver") public String ver;
    @Element(name = "Uses") public AuthUses uses;
    @Element(name = "Device") public AuthDevice device;
    @Element(name = "Skey", required = false) public String sKey;
    @Element(name = "Data", required = false) public String data;
    @Element(name = "Hmac", required = false) public String hmac;
}
