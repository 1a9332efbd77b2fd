// Stand-in for ksoap2-android (org.ksoap2.transport): the HTTPS transport, addressed by host, port and path.
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
