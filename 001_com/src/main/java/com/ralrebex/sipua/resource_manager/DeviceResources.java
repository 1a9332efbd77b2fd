/*
 * Holds the result of one load: the Android Resources, the parsed DeviceConfiguration, and the
 * DexClassLoader for the APK's code. Its methods load classes through that loader and call
 * Intent-returning methods on new instances by reflection. The loader must be set before loadClass
 * or execute is used. Without it, loadClass throws NullPointerException, while execute wraps the
 * same failure in MethodExecuteException.
 */
package com.ralrebex.sipua.resource_manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.ralrebex.sipua.resource_manager.exception.MethodExecuteException;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Android资源加载器，{@link DeviceResourceService}加载结果集合
 * 
 * <br/>
 * {@link DeviceResources}暴露成员
 * {@link DeviceResources#deviceConfiguration}和{@link DeviceResources#androidResources}
 * ,前者标识属性文件的集合，目前只有此一个，后者是Android资源的实际集合。
 * 
 */
@SuppressLint("NewApi")
public class DeviceResources {
	/**
	 * Android资源对象
	 */
	private Resources androidResources;
	/**
	 * 属性配置类对象
	 */
	private DeviceConfiguration deviceConfiguration;
	/**
	 * dalvik虚拟机类加载
	 */
	private DexClassLoader classLoader;
	static final String TAG = "DeviceResources";

	public Resources getAndroidResources() {
		return androidResources;
	}

	public void setClassLoader(DexClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * Package-private so that DeviceResourceService can pass the loader to DexCombiner.
	 */
	DexClassLoader getClassLoader() {
		return classLoader;
	}

	public DeviceConfiguration getDeviceConfiguration() {
		return deviceConfiguration;
	}

	public void setAndroidResources(Resources androidResources) {
		this.androidResources = androidResources;
	}

	public void setDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
		this.deviceConfiguration = deviceConfiguration;
	}

	/**
	 * Resolves the class only through the APK's loader; ClassNotFoundException reaches the caller
	 * unchanged.
	 */
	public Class<?> loadClass(String className) throws ClassNotFoundException {
		Class<?> targetClass = classLoader.loadClass(className);
		Log.i(TAG, "loadClass enter , target class name = " + targetClass.getCanonicalName());
		return targetClass;
	}

	/**
	 * Creates the instance through a (Context) constructor when one is usable, otherwise through
	 * the no-argument constructor. It then calls methodName with (Context, Intent) if such a
	 * public method exists, otherwise with (Intent) alone. The invoked method's return value is
	 * the result.
	 */
	public Intent execute(String className, String methodName, Context context, Intent intent)
			throws ClassNotFoundException, MethodExecuteException {
		try {
			Class<?> targetClass = classLoader.loadClass(className);
			Log.i(TAG, "execute target class = " + targetClass.getCanonicalName());
			Object object = null;
			try {
				// Lookup or access failures here are swallowed so the no-argument fallback runs.
				// InvocationTargetException is rethrown instead, so an exception thrown by the
				// constructor itself is not hidden by the fallback.
				Constructor<?> contextCons = targetClass.getDeclaredConstructor(Context.class);
				object = contextCons.newInstance(context);
			} catch (InvocationTargetException e) {
				throw e;
			} catch (Exception e) {
				
			}
			
			if (object == null) {
				object = targetClass.newInstance();
			}
			Intent newIntent = null;

			Method method = null;
			try {
				// getMethod only finds public methods, including inherited ones.
				method = targetClass.getMethod(methodName, Context.class,
						Intent.class);
				newIntent = (Intent) method.invoke(object, context, intent);
			} catch (InvocationTargetException e) {
				throw e;
			} catch (Exception e) {
			}

			// The single-Intent overload is tried only when no (Context, Intent) method was found.
			if (method == null) {
				method = targetClass.getMethod(methodName, Intent.class);
				newIntent = (Intent) method.invoke(object, intent);
			}

			return newIntent;
		} catch (ClassNotFoundException e) {
			// Only ClassNotFoundException passes through as is; every other failure, including one
			// thrown by the target method, becomes MethodExecuteException.
			throw e;
		} catch (Exception e) {
			throw new MethodExecuteException("Method execute exception.", e);
		}
	}

	/**
	 * 加载目标类，执行execute方法<br/>
	 * 例如：Class#execute(Intent); 参数Intent是传入参数，执行完成后的返回数据Class#execute;
	 * 
	 * @param className
	 *            目标类名
	 * @param intent
	 *            调用类的传递信息以及调用结果的返回
	 * @return 执行execute方法的返回值
	 * @throws ClassNotFoundException
	 * @throws MethodExecuteException
	 *             执行execute方法异常（未知异常时，抛此异常）
	 */
	@Deprecated
	public Intent execute(String className, Intent intent) throws ClassNotFoundException, MethodExecuteException {

		try {
			Class<?> targetClass = classLoader.loadClass(className);
			Object object = targetClass.newInstance();
			Method method;
			Intent newIntent = null;

			// The method name is fixed as execute, and the instance always comes from the public
			// no-argument constructor.
			method = targetClass.getMethod("execute", Intent.class);
			newIntent = (Intent) method.invoke(object, intent);

			return newIntent;
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new MethodExecuteException("Method execute exception.", e);
		}
	}

	/**
	 * 加载制定类名，调用指定执行方法<br/>
	 * 
	 * 加载目标类，调用目标类中的指定方法
	 * 
	 * @param className
	 *            目标类名
	 * @param methodName
	 *            目标方法名
	 * @return 目标方法的返回值
	 * @throws ClassNotFoundException
	 *             无法找到目标类
	 * @throws MethodExecuteException
	 *             执行异常
	 */
	@Deprecated
	public Intent execute(String className, String methodName) throws MethodExecuteException, ClassNotFoundException {

		try {
			Class<?> targetClass = classLoader.loadClass(className);
			Object object = targetClass.newInstance();
			Method method;
			Intent newIntent = null;

			// The target method must be public and take no parameters; its return value is cast to
			// Intent.
			method = targetClass.getMethod(methodName);
			newIntent = (Intent) method.invoke(object);

			return newIntent;
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new MethodExecuteException("Method execute exception.", e);
		}
	}
}
