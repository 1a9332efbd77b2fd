package com.ralrebex.registry;

/**
 * The same registry as com.ralrebex.lifecycle.ActivityRegistry.
 */
public class ActivityRegistry extends com.ralrebex.lifecycle.ActivityRegistry {
}
