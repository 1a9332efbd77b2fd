package com.belritia.im.kit.common.broadcast.interfac;

/**
 * The own profile was updated.
 */
public interface IPersonInfoUpDateListener extends BroadcastBaseListener {
    void onPersonInfoUpDateCallBack();
}
