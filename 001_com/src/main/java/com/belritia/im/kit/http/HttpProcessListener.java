/*
 * Empty subclass of HttpListener; it inherits the error mapping and the no-op callbacks.
 */
package com.belritia.im.kit.http;

import org.xutils.common.Callback;

public abstract class HttpProcessListener<ResultType> extends HttpListener<ResultType> implements Callback.CommonCallback<ResultType> {
}
