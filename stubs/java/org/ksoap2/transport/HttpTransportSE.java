/* Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope over HttpURLConnection and parses the reply
   into the envelope; written from this project's callers. */
package org.ksoap2.transport;

import android.util.Log;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	/** true: the request and the reply are logged. */
	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** A null soapAction sends an empty SOAPAction header. An HTTP error is thrown as an IOException. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		String request = envelope.toXml();
		// debug only logs here; ksoap2 keeps the texts in requestDump and responseDump fields,
		// which this stub lacks.
		if (debug) Log.d("HttpTransportSE", request);
		byte[] body = request.getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			c.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
			int code = c.getResponseCode();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; in != null && (n = in.read(buf)) != -1; ) reply.write(buf, 0, n);
			}
			if (debug) Log.d("HttpTransportSE", code + " " + reply.toString("UTF-8"));
			if (code < 400) {
				envelope.parse(new ByteArrayInputStream(reply.toByteArray()));
				return;
			}
			try {
				envelope.parse(new ByteArrayInputStream(reply.toByteArray())); // throws a SOAP Fault's text
			} catch (XmlPullParserException e) {
				// not an envelope
			}
			envelope.bodyIn = null;
			throw new IOException("HTTP " + code + " " + c.getResponseMessage());
		} finally {
			c.disconnect();
		}
	}
}
