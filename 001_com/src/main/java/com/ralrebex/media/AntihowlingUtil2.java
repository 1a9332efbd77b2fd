/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrebex.media;

public class AntihowlingUtil2 {
}
