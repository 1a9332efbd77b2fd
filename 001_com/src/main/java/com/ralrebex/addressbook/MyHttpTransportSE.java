package com.ralrebex.addressbook;

import org.ksoap2.transport.HttpTransportSE;

/**
 * The SOAP transport of the address book and GIS calls made over https://: an HttpTransportSE with
 * the 15 s timeout the plain http calls use.
 */
public class MyHttpTransportSE extends HttpTransportSE {

	public MyHttpTransportSE(String url) {
		super(url, 15 * 1000);
	}
}
