/* Stand-in for ksoap2's SoapSerializationEnvelope: writes bodyOut as a SOAP 1.1 envelope and reads the reply's
   body element into bodyIn; written from this project's callers. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: the properties are qualified with the method's namespace (as .NET services read them). */
	public boolean dotNet;

	/**
	 * The version is ignored: SOAP 1.1 is always written, where ksoap2 writes the given version's
	 * envelope.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	/** The first property of the reply body, or null. */
	public Object getResponse() {
		SoapObject o = (SoapObject) bodyIn;
		return o == null || o.values.isEmpty() ? null : o.values.get(0);
	}

	public String toXml() {
		SoapObject o = (SoapObject) bodyOut;
		String p = dotNet ? "n0:" : "";
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Header/><v:Body><n0:").append(o.name)
				.append(" xmlns:n0=\"").append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.names.size(); i++) {
			String tag = p + o.names.get(i);
			// Values, nested SoapObjects included, go out as String.valueOf text; ksoap2 writes
			// nested objects as child elements.
			s.append('<').append(tag).append('>').append(escape(String.valueOf(o.values.get(i))))
					.append("</").append(tag).append('>');
		}
		return s.append("</n0:").append(o.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Sets bodyIn to the reply's body element (null for an empty body); a SOAP Fault is thrown as an IOException. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		bodyIn = null;
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())) {
				if (p.nextTag() == XmlPullParser.START_TAG) {
					SoapObject o = (SoapObject) read(p, true);
					if ("Fault".equals(o.name) && ENV.equals(o.namespace)) throw new IOException("SOAP fault: " + o);
					bodyIn = o;
				}
				return;
			}
		}
	}

	/** Reads the element at the parser: a SoapObject if it has child elements (or top is set), else its text. */
	private static Object read(XmlPullParser p, boolean top) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
			if (e == XmlPullParser.START_TAG) o.addProperty(p.getName(), read(p, false));
			else if (e == XmlPullParser.TEXT) text.append(p.getText());
			else if (e == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unexpected end");
		}
		// A leaf becomes a String here; ksoap2 gives a SoapPrimitive, whose toString() is that
		// text.
		return top || !o.values.isEmpty() ? o : text.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
