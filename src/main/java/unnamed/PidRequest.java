/*
 * Simple XML mapping of PidOptions: a required ver attribute and a required Opts element, which
 * Options describes.
 */
package unnamed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The PID_OPTIONS handed to the RD service. */
@Root(name = "PidOptions")
public class PidRequest {
    @Attribute(name = "ver") public String ver;
    @Element(name = "Opts") public Options opts;
}
