package com.ralrebex.sipua.inspect.service;

/**
 * Connection control for the service. GlobalServiceImpl2 makes these no-ops and always reports not
 * connected.
 */
interface IServiceConnectionControler {
    /**
     * is service connected?
     */
    boolean isConnected();

    /**
     * will connect this service automatic.
     */
    void enableAutoReconnect();

    /**
     * will not connect this service automatic.
     */
    void disableAutoReconnect();

    /**
     * is service will connect automatic.
     */
    boolean isAutoReconnect();

    /**
     * connect this service.
     */
    void connect();

    /**
     * disconnect this service.
     */
    void disconnect();

}
