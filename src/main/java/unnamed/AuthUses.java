/*
 * All seven attributes are marked required, so each must be set before the Uses element is
 * written. Their values are plain strings written exactly as given.
 */
package unnamed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The Uses element of the auth request: which factors are sent. */
@Root(name = "Uses")
public class AuthUses {
    @Attribute(name = "bio") public String bio;
    @Attribute(name = "bt") public String bt;
    @Attribute(name = "otp") public String otp;
    @Attribute(name = "pi") public String pi;
    @Attribute(name = "pa") public String pa;
    @Attribute(name = "pfa") public String pfa;
    @Attribute(name = "pin") public String pin;
}
