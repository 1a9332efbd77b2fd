package com.ralrebex.sipua.phone;

/**
 * What a contact look-up found for a caller; handed to
 * {@link CallerInfoAsyncQuery.OnQueryCompleteListener}.
 */
public class CallerInfo {
}
