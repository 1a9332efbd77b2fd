/*
 * Holds the settings DeviceResourceService reads in syncLoad: the host Context, whether to combine
 * class loaders, and optional class names for a host bridge and a build config. Instances come
 * only from Builder.
 */
package com.ralrebex.sipua.resource_manager;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 资源加载服务的配置类，可以通过{@link ServiceConfiguration.Builder}构建一个配置集合
 * 资源服务{@linkplain DeviceResourceService}使用此配置中的信息，来加载资源
 * 
 */
public class ServiceConfiguration {
	private Context context;
	/**
	 * Off unless the builder turns it on, so class loader combining is skipped by default.
	 */
	private boolean isCombineClassLoader = false;
	/**
	 * Either name left null makes syncLoad skip the matching step.
	 */
	private String hostBridgeClass, buildConfigClass;

	private ServiceConfiguration() {
	}

	public Context getContext() {
		return context;
	}

	public boolean isCombineClassLoader() {
		return isCombineClassLoader;
	}

	public String getHostBridgeClass() {
		return hostBridgeClass;
	}

	public String getBuildConfigClass() {
		return buildConfigClass;
	}

	public static class Builder {
		/**
		 * Every setter writes into this one instance, and build returns that same object each
		 * time. Setter calls made after build therefore also change configurations that were
		 * already returned.
		 */
		final ServiceConfiguration configuration = new ServiceConfiguration();

		public Builder(@NonNull Context context) {
			configuration.context = context;
		}

		public Builder combineClassLoader(boolean isCombineClassLoader) {
			configuration.isCombineClassLoader = isCombineClassLoader;
			return this;
		}

		public Builder setHostBridgeClass(String hostBridgeClass) {
			configuration.hostBridgeClass = hostBridgeClass;
			return this;
		}

		public Builder setBuildConfigClass(String buildConfigClass) {
			configuration.buildConfigClass = buildConfigClass;
			return this;
		}

		public ServiceConfiguration build() {
			return configuration;
		}
	}
}
