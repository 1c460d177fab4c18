/*
 * Stand-in for the ksoap2 library, which no registry here serves (see README): only what the app calls,
 * written from its callers. A SOAP envelope: what is sent (bodyOut) and what came back (bodyIn).
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public Object bodyIn;
    public Object bodyOut;
    public String encodingStyle;

    public SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("only SOAP 1.1 is supported: " + version);
        }
        this.version = version;
    }
}
