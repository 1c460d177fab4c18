/*
 * Stand-in for the ksoap2 library, which no registry here serves (see README): only what the app calls,
 * written from its callers. Writes the request object as XML and turns the answer's body element back
 * into SoapObject / SoapPrimitive values.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services expect the method's children in the method's namespace. */
    public boolean dotNet;
    boolean base64Registered;

    /**
     * Only SOAP 1.1 gets past the SoapEnvelope constructor in this stub, whereas ksoap2 also
     * builds SOAP 1.0 and 1.2 envelopes.
     */
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The whole request envelope as XML text. */
    public String writeRequest() throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IOException("no SoapObject to send");
        }
        SoapObject request = (SoapObject) bodyOut;
        // The stub writes fixed soap, xsi and xsd prefixes and puts no xsi:type on any property,
        // whereas ksoap2 writes a type attribute on each property unless implicitTypes is set.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
           .append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body");
        if (encodingStyle != null) {
            xml.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        xml.append("><n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = (dotNet ? "n0:" : "") + request.getPropertyName(i);
            Object value = request.getProperty(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" xsi:nil=\"true\"/>");
                continue;
            }
            xml.append('>');
            if (value instanceof byte[]) {
                // This stub throws an IOException here, whereas ksoap2 fails with a
                // RuntimeException when it cannot serialize a byte[].
                if (!base64Registered) {
                    throw new IOException("Cannot serialize byte[]: MarshalBase64 is not registered");
                }
                xml.append(Base64.getEncoder().encodeToString((byte[]) value));
            } else {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
        xml.append("</n0:").append(request.getName()).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads the answer's body element into bodyIn. */
    public void readResponse(Element body) {
        Element result = firstElement(body);
        bodyIn = result == null ? null : read(result);
    }

    private static Object read(Element element) {
        if (firstElement(element) == null && !element.getTextContent().isEmpty()) {
            return new SoapPrimitive(element.getTextContent());
        }
        String type = element.getAttributeNS(XSI, "type");
        SoapObject object = new SoapObject(element.getNamespaceURI(),
                type.isEmpty() ? "anyType" : type.substring(type.indexOf(':') + 1));
        for (Element child = firstElement(element); child != null; child = nextElement(child)) {
            object.addProperty(child.getLocalName(), read(child));
        }
        return object;
    }

    static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node node) {
        node = node.getNextSibling();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
