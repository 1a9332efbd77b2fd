/*
 * Declares how ServiceLifecycleCallbacks listeners are registered and removed.
 */
package com.ralrebex.sipua.inspect.service;

interface IServiceLifecycleDispatcher {
    void addServiceLifecycleCallbacks(ServiceLifecycleCallbacks callbacks);

    void removeServiceLifecycleCallbacks(ServiceLifecycleCallbacks callbacks);
}
