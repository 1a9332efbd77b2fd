/*
 * Chooses a DeviceAdaptable implementation for the running device model. onAppReady must run
 * first. It takes candidate class names from the Config annotation on DeviceAdaptable, or from
 * AdapterHelper fields when those load, instantiates each class, and stores one WorkArgs per
 * candidate. Each record carries the model from the class's DeviceModel annotation and update
 * settings from its other annotations. get, getAdapter and getDeviceConfigInfo then scan the
 * records in order for the first one whose model equals Build.MODEL ignoring case and whose
 * package equals the context's. sContext is assigned only in onAppReady, so those lookups need it
 * to have run.
 */
package com.ralrebex.sipua.commom.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

public final class DeviceAdapter {
    /**
     * Filled in candidate order by onAppReady. A second call appends again, and lookups always
     * return the first match.
     */
    private static final ArrayList<WorkArgs> sAllWorkargs = new ArrayList<WorkArgs>();
    private static Context sContext;
    
    /**
     * When the application has been created, that is, onCreate is invoked, 
     * the method should be invoked to prepare everything for the DeviceAdapter.
     * @param context The context can used for work.
     */
    public static void onAppReady(Context context) {
        sContext = context;
        String packageName = context.getPackageName();
        String deviceModel = Build.MODEL;
        Log.i("deviceAdapterTrace", "[newVersion] onAppReady() deviceModel = " + deviceModel);

        // DeviceAdaptable must carry a Config annotation, since values() and defaults() are read
        // from it without a null check.
        Config adatperPackage = DeviceAdaptable.class.getAnnotation(Config.class);
        String values[] = adatperPackage.values();
        String defalts[] = adatperPackage.defaults();
        
        try {
			// Both keys are read before either replaces the annotation arrays. If the class or
			// either key is missing, both arrays keep their annotation values.
			AdapterHelperClassLoader.load();
			String[] adapters = AdapterHelperClassLoader.getStringArray("sAdaptersArray");
			String default_adapter = AdapterHelperClassLoader.getString("DEFAULT_ADAPTER");
			// An empty sAdaptersArray replaces the list too, leaving no candidates and so no
			// records.
			if (adapters != null) {
				values = adapters;
				for (int i = 0; i < values.length; i++) {
					Log.i("deviceAdapterTrace", "[newVersion] onAppReady() adapter = " + values[i]);
				}
			}
			if (default_adapter != null) {
				defalts = new String[] { default_adapter };
				for (int i = 0; i < defalts.length; i++) {
					Log.i("deviceAdapterTrace", "[newVersion] onAppReady() default adapter = " + defalts[i]);
				}
			}
		} catch (AdapterHelperClassLoader.AdapterHelperClassLoaderException e) {
			e.printStackTrace();
			Log.i("deviceAdapterTrace", "old version , AdapterHelper class not found");
		}
        
        for (int i = 0; i < values.length; ++i) {
            Log.i("deviceAdapterTrace", "[device adapter] onAppReady() item = " + values[i]);
            String mappingItem = values[i];
            
            String adapterImplClassName = mappingItem;
            
            WorkArgs workArgs = WorkArgs.obtain();
            
            workArgs.mClassName = adapterImplClassName;
            workArgs.mPackageName = packageName;
            workArgs.mDeviceModel = deviceModel;
            
            try {
                // forName also initializes the class, so its static initializers run here for
                // every candidate.
                Class<?> klass = Class.forName(adapterImplClassName);
                DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
                DeviceModel annoDeviceModel = klass.getAnnotation(DeviceModel.class);
                // Without DeviceModel, mImplDeviceModel stays null and equalsIgnoreCase never
                // matches it, so the record is never returned by lookups.
                if (annoDeviceModel != null) {
                    workArgs.mImplDeviceModel = annoDeviceModel.model();
                    deviceConfigInfo.mDeviceModel = workArgs.mImplDeviceModel;
                }
                setDeviceConfigInfo(klass, deviceConfigInfo);
                workArgs.mDeviceConfigInfo = deviceConfigInfo;
                
                @SuppressWarnings("rawtypes")
				Class<DeviceAdaptable> klass_instance = (Class) klass;
                workArgs.mImpl = klass_instance.newInstance();

            } catch (ClassNotFoundException neverHappened) {
                neverHappened.printStackTrace();
                setDefaultImpl(deviceModel, defalts, workArgs);
            } catch (Exception e) {
            	e.printStackTrace();
            	workArgs.mImpl = null;
            }
            
            Log.i("deviceAdapterTrace", "[device adapter] onAppReady() impl info = " + workArgs.toString());
            sAllWorkargs.add(workArgs);
        }
        
    }

    private static void setDefaultImpl(String deviceModel, String[] defalts, WorkArgs workArgs) {
        // Defaults are tried in array order and the first class that loads wins.
        Class<?> klass = DeviceAdapter.getDefault(defalts);
        if (klass == null)
            throw new DeviceAdapterRuntimeException("[deviceAdapterTrace] defalt adapter class not found , the default class must be set");
        Log.i("deviceAdapterTrace", "[device adapter] onAppReady() set default impl(" + klass.getName() + ")");
        DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
        workArgs.mImplDeviceModel = deviceModel;
        deviceConfigInfo.mDeviceModel = deviceModel;
        setDeviceConfigInfo(klass, deviceConfigInfo);
        workArgs.mDeviceConfigInfo = deviceConfigInfo;
        try {
			@SuppressWarnings("rawtypes")
			Class<DeviceAdaptable> aclass = (Class) klass;
			workArgs.mImpl = aclass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new DeviceAdapterRuntimeException("[deviceAdapterTrace] defalt adapter class newInstance exception" , e);
		}
    }

    /**
     * Example: for {"a.X", "b.Y"} where only b.Y exists, a.X's failure is printed and b.Y is
     * returned. A null or empty array, or none loading, gives null.
     */
    private static Class<?> getDefault(String[] defalts) {
        Class<?> klass = null;
        if (defalts != null) {
            for (int i = 0; i < defalts.length; ++i) {
                String defaultAdapterClassName = defalts[i];
                try {
                    klass = Class.forName(defaultAdapterClassName);
                    break;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return klass;
    }

    /**
     * Copies only the annotations present; absent ones leave the matching DeviceConfigInfo fields
     * at their defaults.
     */
    private static void setDeviceConfigInfo(Class<?> klass, DeviceConfigInfo deviceConfigInfo) {
        
        DeviceUpdateUrl updateUrl = klass.getAnnotation(DeviceUpdateUrl.class);
        if (updateUrl != null)
            deviceConfigInfo.mUpdateUrl = updateUrl.url();
        
        DeviceUpdateDirs updateDirs = klass.getAnnotation(DeviceUpdateDirs.class);
        if (updateDirs != null)
            deviceConfigInfo.mUpdateDirs = updateDirs.dirs();
        
        DeviceUpdatePkgs updatePkgs = klass.getAnnotation(DeviceUpdatePkgs.class);
        if (updatePkgs != null)
            deviceConfigInfo.mUpdatePkgs = updatePkgs.packages();
    }
    
    @SuppressWarnings({ "unchecked" })
    public static <Adpt extends DeviceAdaptable> Adpt get() throws DeviceAdapterNotFoundException {
        String packageName = sContext.getPackageName();
        // A null here means no record matched the model and package, and it is turned into the
        // checked exception.
        DeviceAdaptable adapter = getAdapter();
        if (adapter == null) {
            throw new DeviceAdapterNotFoundException(packageName + " not found device adapter");
        }
        return (Adpt) adapter;
    }
    
    public static DeviceAdaptable getAdapter() throws DeviceAdapterNotFoundException {
        String packageName = sContext.getPackageName();
    	String deviceModel = Build.MODEL;
    	int size = sAllWorkargs.size();
        Log.i("deviceAdapterTrace", "[device adapter] getAdapter() impl size = " + size);
        for (int i = 0; i < size; ++i) {
            WorkArgs workArgs = sAllWorkargs.get(i);
            // Example: Build.MODEL "abc-1" matches a record with mImplDeviceModel "ABC-1", but
            // only when the package names are equal exactly.
            if (deviceModel.equalsIgnoreCase(workArgs.mImplDeviceModel) && packageName.equals(workArgs.mPackageName)) {
                if (workArgs.mImpl != null) {
                    return workArgs.mImpl;
                } else {
                    throw new DeviceAdapterNotFoundException(packageName + " not found device adapter");
                }
            }
        }
        return null;
    }
    
    /**
     * Unlike getAdapter, a matching record without an implementation still returns its config.
     * null comes back when nothing matches or the config was never set.
     */
    public static DeviceConfigInfo getDeviceConfigInfo() {
    	String packageName = sContext.getPackageName();
    	String deviceModel = Build.MODEL;
    	int size = sAllWorkargs.size();
        Log.i("deviceAdapterTrace", "[device adapter] getAdapter() impl size = " + size);
        for (int i = 0; i < size; ++i) {
            WorkArgs workArgs = sAllWorkargs.get(i);
            if (deviceModel.equalsIgnoreCase(workArgs.mImplDeviceModel) && packageName.equals(workArgs.mPackageName)) {
                if (workArgs.mDeviceConfigInfo != null) {
                    return workArgs.mDeviceConfigInfo;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * mDeviceModel records the device model at registration, while mImplDeviceModel is the value
     * lookups compare.
     */
    private static class WorkArgs {
        public DeviceAdaptable mImpl;
        public String mDeviceModel;
        public String mImplDeviceModel;
        public String mPackageName;
        public String mClassName;
        public DeviceConfigInfo mDeviceConfigInfo;
        
        public static WorkArgs obtain() {
            return new WorkArgs();
        }
        
        @Override
        public String toString() {
        	StringBuffer buffer = new StringBuffer();
        	buffer.append("mDeviceModel = ").append(mDeviceModel).append(",")
        		  .append("mImplDeviceModel = ").append(mImplDeviceModel).append(",")
        		  .append("mPackageName = ").append(mPackageName).append(",")
        		  .append("mClassName = ").append(mClassName).append(",")
        		  .append("mImpl = ").append(mImpl);
            return buffer.toString();
        }
    }

    public static class DeviceAdapterRuntimeException extends RuntimeException {
        private static final long serialVersionUID = -6816591605802018121L;

        public DeviceAdapterRuntimeException(String detailMessage) {
            super(detailMessage);
        }
        
        public DeviceAdapterRuntimeException(String message, Throwable cause) {
            super(message, cause);
        }
    }
    
    public static class DeviceAdapterNotFoundException extends Exception {
        private static final long serialVersionUID = -6816591605802018121L;

		public DeviceAdapterNotFoundException(String message) {
            super(message);
        }
    }
}
