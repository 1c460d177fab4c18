/*
 * Stand-in for the ksoap2 library, which no registry here serves (see README): only what the app calls,
 * written from its callers. A text element of an answer; it prints as its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
