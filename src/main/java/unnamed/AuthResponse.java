/*
 * Reads the nested AuthResponse, UidaiResponse and AuthRes structure with Simple XML. Setting
 * strict = false on every level lets unknown elements and attributes in the reply pass without
 * error.
 */
package unnamed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The AUA server's reply: uidaiResponse.authRes holds ret (y/n), err and the echoed txn. */
@Root(name = "AuthResponse", strict = false)
public class AuthResponse {

    @Root(name = "AuthRes", strict = false)
    public static class AuthRes {
        /**
         * Marked required, so a reply whose AuthRes lacks ret fails to parse.
         */
        @Attribute(name = "ret") public String ret;
        @Attribute(name = "err", required = false) public String err;
        @Attribute(name = "txn", required = false) public String txn;
    }

    @Root(name = "UidaiResponse", strict = false)
    public static class UidaiResponse {
        @Element(name = "AuthRes") public AuthRes authRes;
    }

    @Element(name = "UidaiResponse") public UidaiResponse uidaiResponse;
}
