package org.dratevan.sip.header;

/**
 * Header names, and the compact forms a peer may send instead.
 */
public class SipHeaders {

    public static final String Via = "Via";
    public static final String From = "From";
    public static final String To = "To";
    public static final String Call_ID = "Call-ID";
    public static final String CSeq = "CSeq";
    public static final String Contact = "Contact";
    public static final String Expires = "Expires";
    public static final String Content_Type = "Content-Type";
    public static final String Content_Length = "Content-Length";
    public static final String Max_Forwards = "Max-Forwards";
    public static final String User_Agent = "User-Agent";
    public static final String Server = "Server";
    public static final String Date = "Date";
    public static final String Subject = "Subject";
    public static final String WWW_Authenticate = "WWW-Authenticate";
    public static final String Authorization = "Authorization";
    public static final String Proxy_Authenticate = "Proxy-Authenticate";
    public static final String Proxy_Authorization = "Proxy-Authorization";
    public static final String Ptt_Extension = "Ptt-Extension";
    public static final String Ptt_Member = "Ptt-Member";
    public static final String Ptt_InfoSyn = "Ptt-InfoSyn";
    public static final String EnhanceSMS_ID = "EnhanceSMS-ID";

    /** The full name for a compact one-letter name; other names are returned as given. */
    public static String fullName(String name) {
        if (name.length() != 1) {
            return name;
        }
        switch (Character.toLowerCase(name.charAt(0))) {
        case 'v':
            return Via;
        case 'f':
            return From;
        case 't':
            return To;
        case 'i':
            return Call_ID;
        case 'm':
            return Contact;
        case 'l':
            return Content_Length;
        case 'c':
            return Content_Type;
        case 's':
            return Subject;
        default:
            return name;
        }
    }
}
