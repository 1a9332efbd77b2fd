/*
 * Groups three byte codes for socket transports: UDP_SOCK, TCP_SOCK and UND_SOCK.
 */
package com.ralrebex.sipua;

public class Constants
{

    public class TransportConstants
    {
        public static final byte UDP_SOCK = 2;
        public static final byte TCP_SOCK = 1;
        public static final byte UND_SOCK = 0;
    }
}
