/*
 * Exposes the identifying byte blob of one property spec.
 */
package com.ralrebex.location.celllocation;

public interface PropSpec {
    public byte[] getIdentBlob();
}
