package com.belritia.im.kit.common.broadcast.interfac;

/**
 * Base of the listeners a RefreshReceiver dispatches to.
 */
public interface BroadcastBaseListener {
}
