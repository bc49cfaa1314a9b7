/*
 * Simple XML maps each public field to an attribute of the Device element. All six are optional,
 * and the attribute names match DeviceInfo's one for one.
 */
package unnamed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The capturing device, as sent in the auth request. */
@Root(name = "Device")
public class AuthDevice {
    @Attribute(name = "dpId", required = false) public String dpId;
    @Attribute(name = "rdsId", required = false) public String rdsId;
    @Attribute(name = "rdsVer", required = false) public String rdsVer;
    @Attribute(name = "mi", required = false) public String mi;
    @Attribute(name = "mc", required = false) public String mc;
    @Attribute(name = "dc", required = false) public String dc;
}
