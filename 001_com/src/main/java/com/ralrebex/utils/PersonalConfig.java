/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrebex.utils;

public class PersonalConfig {
}
