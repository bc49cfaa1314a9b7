/*
 * Maps to a ValidationData XML element. Simple XML writes its four public fields as the attributes
 * param1 to param4.
 */
package unnamed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The ValidationData element of the AUA request. */
@Root(name = "ValidationData")
public class ValidationInfo {
    @Attribute(name = "param1") public String param1;
    @Attribute(name = "param2") public String param2;
    @Attribute(name = "param3") public String param3;
    @Attribute(name = "param4") public String param4;
}
