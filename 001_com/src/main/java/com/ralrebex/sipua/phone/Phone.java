package com.ralrebex.sipua.phone;

/**
 * The phone a call screen answers for. The screens hold a reference only; the call itself is
 * {@link Call}.
 */
public class Phone {
}
