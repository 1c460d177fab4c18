/*
 * Stand-in for the ksoap2 library, which no registry here serves (see README): only what the app calls,
 * written from its callers. Once registered, the envelope sends byte[] properties as base64 text.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64Registered = true;
    }
}
