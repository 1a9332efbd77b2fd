package com.ralrebex.im.module;

/**
 * A custom push of the IM server (a JSON object); pushes that parse as one are kept.
 */
public class PushBean {
}
