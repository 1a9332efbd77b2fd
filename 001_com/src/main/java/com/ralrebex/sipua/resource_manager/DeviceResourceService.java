/*
 * Loads an external APK into a DeviceResources and prepares it for use, behind a singleton that
 * init must create first. syncLoad first gets the APK's Resources from AndroidResourcesLoader. It
 * then reads the properties asset from those resources and maps its keys onto DeviceConfiguration
 * fields. Three optional steps follow, driven by ServiceConfiguration: class loader combining, a
 * host bridge init call, and build config loading. Exceptions from each optional step are printed
 * and swallowed, so loading still returns. Failures in reading the configuration end the load with
 * a checked exception.
 */
package com.ralrebex.sipua.resource_manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.ralrebex.sipua.resource_manager.exception.AndroidResourceLoadException;
import com.ralrebex.sipua.resource_manager.exception.DeviceConfigurationLoadException;
import com.ralrebex.sipua.resource_manager.exception.DeviceResourceException;
import com.ralrebex.sipua.resource_manager.exception.DeviceResourceRuntimeException;
import com.ralrebex.sipua.commom.reflect.Reflect;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 设备资源加载服务<br/>
 * 
 * 提供Android资源及dex文件加载服务<br/>
 * Android资源加载使用方法包括：
 * {@link DeviceResourceService#syncLoad(String)}，同步加载资源，用户定义{@link ServiceConfiguration}调用{@link #init(ServiceConfiguration)}后
 * 来加载资源<br/>
 * 使用例子如下：<br/>
 * 
 * <pre>
 * {@code
 *        // 外置资源放置于/sdcard/res/
 * 		  final String apkPath = "/sdcard/res/resource.apk";
 * 		  DeviceResourceService.init(new ServiceConfiguration.Builder(context).build());
 * 		  final DeviceResources resources = DeviceResourceService.getService().syncLoad(apkPath);
 * 		  //..........then you can use resources to load other resource.
 * }
 * </pre>
 * 
 */
@SuppressLint("NewApi")
public final class DeviceResourceService {
	/**
	 * 配置文件名称
	 */
	public static final String CONFIG_PROPERTIES_FILE_NAME = "keycodeandbroadcast_adapter.properties";

	/**
	 * Set only by the one-argument constructor; the annotation itself enforces nothing.
	 */
	@NonNull
	private ServiceConfiguration mServiceConfiguration;
	/**
	 * Holds the singleton; it is null until the first init call.
	 */
	@NonNull
	private static DeviceResourceService sService;

	private DeviceResourceService() {
	}

	private DeviceResourceService(@NonNull ServiceConfiguration serviceConfiguration) {
		this.mServiceConfiguration = serviceConfiguration;
	}

	/**
	 * 初始化，请在使用前主动调用init方法 <br/>
	 * 资源使用前请先调用此方法，可以在{@linkplain android.app.Application}中完成
	 * 
	 * @param serviceConfiguration
	 *            加载服务配置类
	 */
	public static void init(@NonNull ServiceConfiguration serviceConfiguration) {
		if (null == serviceConfiguration)
			throw new DeviceResourceRuntimeException("param serviceConfiguration don't null");

		// Only the first init creates the instance, so a later call with a different configuration
		// is ignored and the first one stays in use.
		if (null == sService) {
			sService = new DeviceResourceService(serviceConfiguration);
		}
	}

	/**
	 * 获取{@linkplain DeviceResourceService}单例
	 * 
	 * @return 返回唯一实例
	 */
	public static DeviceResourceService getService() {
		// Throws DeviceResourceRuntimeException instead of returning null when init was never
		// called.
		check();
		return sService;
	}

	/**
	 * 检查此对象是否被实例化
	 */
	private static void check() {
		if (null == sService) {
			throw new DeviceResourceRuntimeException("not init,please invoke ResourceService#init");
		}
	}

	/**
	 * 同步加载外部资源<br/>
	 * 使用此方法前，请先使用{@link #init(ServiceConfiguration)}方法初始化，但资源路径不允许为空。
	 * 
	 * @param apkPath
	 * @return {@linkplain DeviceResources}对象
	 * @throws AndroidResourceLoadException
	 *             当加载外置Android资源异常抛出此异常
	 * @throws DeviceConfigurationLoadException
	 *             当加载配置文件({@value #CONFIG_PROPERTIES_FILE_NAME})时候异常，抛出此异常
	 * @throws DeviceResourceException
	 *             当未知异常抛出时，抛出此异常
	 * @throws DeviceResourceRuntimeException
	 *             当未初始化时，抛出此运行时异常
	 * 
	 */
	public DeviceResources syncLoad(@NonNull String apkPath) throws AndroidResourceLoadException,
			DeviceConfigurationLoadException, DeviceResourceException {
		check();

		final DeviceResources deviceResources = new DeviceResources();

		// deviceResources is also handed to the loader; the later combine and loadClass steps read
		// its class loader, which DeviceResources only gets through setClassLoader.
		final Resources res = AndroidResourcesLoader.load(apkPath, mServiceConfiguration.getContext(), deviceResources);

		deviceResources.setAndroidResources(res);

		try {
			// The properties are read from the loaded APK's assets, not the host app's. A missing
			// asset raises an IOException, which becomes a DeviceConfigurationLoadException below.
			final InputStream propertiesFileStream = res.getAssets().open(CONFIG_PROPERTIES_FILE_NAME);
			final DeviceConfiguration deviceConfiguration;
			try {
				deviceConfiguration = getDeviceConfiguration(propertiesFileStream);
			} finally {
				// Closing in finally releases the stream even when parsing throws; a failed close
				// is only printed, so it cannot replace the parse result or its exception.
				try {
					propertiesFileStream.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}

			deviceResources.setDeviceConfiguration(deviceConfiguration);

			Context context = mServiceConfiguration.getContext();
			if (mServiceConfiguration.isCombineClassLoader()) {
				try {
					DexCombiner.combine(context, deviceResources.getClassLoader());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String bridgeClassString = mServiceConfiguration.getHostBridgeClass();
			if (bridgeClassString != null) {
				try {
					// Calls a method named init on the configured class, passing the host context,
					// the host's Resources and the loaded Resources, in that order.
					Reflect.on(bridgeClassString).call("init", context, context.getResources(), res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String buildConfigClassString = mServiceConfiguration.getBuildConfigClass();
			if (buildConfigClassString != null) {
				try {
					// The build config class is resolved through the loaded APK's class loader,
					// not the host's.
					DeviceConfiguration.load(deviceResources.loadClass(buildConfigClassString));
				} catch (DeviceConfiguration.BuildConfigLoadException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		} catch (DeviceConfigurationLoadException e) {
			// Rethrown unchanged so that the generic handler below does not wrap it in
			// DeviceResourceException.
			throw e;
		} catch (IOException e) {
			throw new DeviceConfigurationLoadException("create DeviceConfiguration object exception", e);
		} catch (Exception e) {
			// Any other failure in the unguarded steps, such as a runtime exception, is wrapped
			// here.
			throw new DeviceResourceException("unknow exception", e);
		}
		return deviceResources;
	}

	/**
	 * 获取配置文件
	 * 
	 * @param propertiesFileStream
	 *            配置文件输入流
	 * @return
	 * @throws DeviceConfigurationLoadException
	 *             解析异常时，抛出此异常
	 */
	public DeviceConfiguration getDeviceConfiguration(@NonNull InputStream propertiesFileStream)
			throws DeviceConfigurationLoadException {
		final DeviceConfiguration deviceConfiguration = new DeviceConfiguration();
		Properties properties = new Properties();
		try {
			// Reading through a UTF-8 reader lets the properties file hold non-Latin text that the
			// byte-stream overload of Properties.load would misread.
			properties.load(new InputStreamReader(propertiesFileStream, "utf-8"));
		} catch (IOException e) {
			throw new DeviceConfigurationLoadException("create DeviceConfiguration object exception", e);
		}
		Set<Map.Entry<Object, Object>> netSet = properties.entrySet();
		Iterator<Map.Entry<Object, Object>> iter = netSet.iterator();
		// Each key names a field declared directly on DeviceConfiguration, and that field receives
		// the value as a String. For example, a line x=1 sets field x to "1". Keys with no
		// matching field, and fields that are not String-typed, are printed and skipped.
		while (iter.hasNext()) {
			try {
				Map.Entry<Object, Object> me = iter.next();
				Object key = me.getKey(), value = me.getValue();

				String keyName = key.toString();
				Field field;
				field = deviceConfiguration.getClass().getDeclaredField(keyName);
				field.setAccessible(true);
				field.set(deviceConfiguration, value.toString());
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				// DeviceConfiguration类没有对应的字段，这种情况暂时不关注
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// 其他不知名异常 throw it
				throw new DeviceConfigurationLoadException("create DeviceConfiguration object exception", e);
			}
		}

		// An empty file yields a DeviceConfiguration whose fields keep their defaults.
		return deviceConfiguration;
	}
}
