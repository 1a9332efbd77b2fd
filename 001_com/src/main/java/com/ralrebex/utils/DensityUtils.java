package com.ralrebex.utils;

/**
 * The same as DensityUtil, under the name some screens import.
 */
public class DensityUtils extends DensityUtil {
}
