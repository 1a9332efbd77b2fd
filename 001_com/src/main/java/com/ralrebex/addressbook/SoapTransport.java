package com.ralrebex.addressbook;

import org.ksoap2.transport.HttpTransportSE;

/** The SOAP transport of the radar screen's GIS queries. */
public class SoapTransport extends HttpTransportSE {

	public SoapTransport(String url) {
		super(url, 15 * 1000);
	}
}
