/*
 * Adds init and recycle hooks to the lifecycle callback marker interface.
 */
package com.ralrebex.sipua.inspect.service;

interface LocalServiceLifecycleCallbacks extends ServiceLifecycleCallbacks{
	void init();
	void recycle() ;
}
