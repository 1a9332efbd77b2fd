/*
 * Empty marker interface extended by the ArrowIM listener interfaces.
 */
package com.belritia.arrow.core;

public interface ArrowlistenerBase {
}
