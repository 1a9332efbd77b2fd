package org.dratevan.sip.message;

/**
 * Default reason phrases of the response codes.
 */
public class SipResponses {

    public static String reasonOf(int code) {
        switch (code) {
        case 100: return "Trying";
        case 180: return "Ringing";
        case 183: return "Session Progress";
        case 200: return "OK";
        case 202: return "Accepted";
        case 400: return "Bad Request";
        case 401: return "Unauthorized";
        case 403: return "Forbidden";
        case 404: return "Not Found";
        case 405: return "Method Not Allowed";
        case 407: return "Proxy Authentication Required";
        case 408: return "Request Timeout";
        case 480: return "Temporarily Unavailable";
        case 481: return "Call/Transaction Does Not Exist";
        case 486: return "Busy Here";
        case 487: return "Request Terminated";
        case 488: return "Not Acceptable Here";
        case 500: return "Server Internal Error";
        case 501: return "Not Implemented";
        case 503: return "Service Unavailable";
        case 603: return "Decline";
        default:
            if (code < 200) return "Session Progress";
            if (code < 300) return "OK";
            if (code < 400) return "Redirection";
            if (code < 500) return "Client Error";
            if (code < 600) return "Server Error";
            return "Global Failure";
        }
    }
}
