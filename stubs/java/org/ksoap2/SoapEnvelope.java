/* Stand-in for ksoap2's SoapEnvelope: the outgoing and incoming SOAP bodies; written from this project's callers. */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version written. */
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
