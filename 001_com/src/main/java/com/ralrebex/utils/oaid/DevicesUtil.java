/*
 * Empty public class with no fields or methods.
 */
package com.ralrebex.utils.oaid;

public class DevicesUtil {
}
