/*
 * Simple XML mapping of the Opts element. Each field binds to the XML attribute of the same name,
 * and every value is kept as a string.
 */
package unnamed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The capture options of a PID request (Opts). */
@Root(name = "Opts")
public class Options {
    @Attribute(name = "fCount") public String fCount;
    @Attribute(name = "fType") public String fType;
    @Attribute(name = "iCount") public String iCount;
    @Attribute(name = "iType") public String iType;
    @Attribute(name = "pCount") public String pCount;
    @Attribute(name = "pType") public String pType;
    @Attribute(name = "format") public String format;
    @Attribute(name = "pidVer") public String pidVer;
    @Attribute(name = "timeout") public String timeout;
    @Attribute(name = "posh") public String posh;
    @Attribute(name = "env") public String env;
}
