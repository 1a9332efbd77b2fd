/*
 * Eagerly creates one shared instance that getInstance returns; it holds nothing else.
 */
package com.belritia.im.kit.module.chat.module.raw;

public class ThumbnailsManager {

    private static ThumbnailsManager inst = new ThumbnailsManager();

    public static ThumbnailsManager getInstance() {
        return inst;
    }
}
