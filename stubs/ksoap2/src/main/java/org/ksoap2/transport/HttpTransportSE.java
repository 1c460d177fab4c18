/*
 * Stand-in for the ksoap2 library, which no registry here serves (see README): only what the app calls,
 * written from its callers. Posts a SOAP 1.1 request to the URL and reads the answer into the envelope;
 * a SOAP fault or an HTTP error throws.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        byte[] request = soap.writeRequest().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        // The stub uses a separate 60-second read timeout, whereas ksoap2 uses one timeout, 20
        // seconds by default, for both connecting and reading.
        connection.setReadTimeout(60000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] answer = in == null ? new byte[0] : in.readAllBytes();
        connection.disconnect();
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList bodies = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer))
                    .getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
            body = (Element) bodies.item(0);
        } catch (Exception e) {
            throw new IOException("HTTP request failed, HTTP status: " + status, e);
        }
        if (body == null) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        NodeList faults = body.getElementsByTagNameNS(SoapEnvelope.ENV, "Fault");
        // A fault throws from call() in this stub, whereas ksoap2 stores it in bodyIn as a
        // SoapFault, which getResponse throws later.
        if (faults.getLength() > 0) {
            NodeList text = ((Element) faults.item(0)).getElementsByTagName("faultstring");
            throw new IOException("SOAP fault: " + (text.getLength() > 0 ? text.item(0).getTextContent() : ""));
        }
        if (status >= 400) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        soap.readResponse(body);
    }
}
