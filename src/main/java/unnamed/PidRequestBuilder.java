/*
 * Serializes a PidRequest with version 1.0 and a fixed Options set into an XML string using Simple
 * XML's Persister. buildPid takes the posh value from its argument, while buildUnknownPid sets
 * posh to UNKNOWN and swaps the fCount and iCount values. Both methods use the same pidVer,
 * timeout, format and env.
 */
package unnamed;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Builds the PID Request Body using the Simple XML
 */
public class PidRequestBuilder {

    /**
     * Returns the serialized XML on success; if building or writing fails, it prints the stack
     * trace and returns the exception message, so the result is a message string rather than XML.
     */
    public String buildPid(String posh){
        try {

            Options options = new Options();
            options.fCount = "1";
            options.fType = "2";
            options.iCount = "0";
            options.iType = "0";
            options.pCount = "0";
            options.pType = "0";
            options.format = "0";
            options.pidVer = "2.0";
            options.timeout = "10000";
            options.posh = posh;
            options.env = "P";

            PidRequest request = new PidRequest();
            request.ver = "1.0";
            request.opts = options;

            Serializer serializer = new Persister();
            StringWriter writer =  new StringWriter();
            serializer.write(request, writer);

            return writer.toString();

            }catch (Exception e){
            e.printStackTrace();
            return e.getMessage().toString();
            }
    }


    /**
     * Unlike buildPid, this method returns null when it fails.
     */
    public String buildUnknownPid(){
        try {

            Options options = new Options();
            options.fCount = "0";
            options.fType = "0";
            options.iCount = "1";
            options.iType = "0";
            options.pCount = "0";
            options.pType = "0";
            options.format = "0";
            options.pidVer = "2.0";
            options.timeout = "10000";
            options.posh = "UNKNOWN";
            options.env = "P";

            PidRequest request = new PidRequest();
            request.ver = "1.0";
            request.opts = options;

            Serializer serializer = new Persister();
            StringWriter writer =  new StringWriter();
            serializer.write(request, writer);

            return writer.toString();

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

}
