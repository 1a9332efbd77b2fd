package org.dratevan.sip.provider;

/**
 * Catches new requests of one method that no transaction or dialog takes.
 */
public class MethodIdentifier extends Identifier {

    public MethodIdentifier(String method) {
        id = "m:" + method.toUpperCase();
    }
}
