package com.belritia.im.kit.common.interfaces;

/**
 * The recording dialog's time is up.
 */
public interface RecordFinishListener {

    void finishRecord();
}
