/*
 * Simple XML model whose root holds a required Auth element and an optional ValidationData
 * element.
 */
package unnamed;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BsnlAuaRequest")
public class AuaRequest {
    @Element(name = "Auth")
    public AuthInfo authReqNew;

    @Element(name = "ValidationData", required= false)
    public ValidationInfo validationData;
}
