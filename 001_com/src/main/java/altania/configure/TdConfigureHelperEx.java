/*
 * Declares static configuration lookups (a value by key, and whether a function is enabled by
 * module version or by switch with a default), but each constructor and method only throws a
 * RuntimeException.
 */
package altania.configure;

public class TdConfigureHelperEx {
	public TdConfigureHelperEx() {
		throw new RuntimeException("Stub!");
	}

	public static String getConfig(String key){
		throw new RuntimeException("Stub!");
	}
	
	
	/**
	 * 根据某模块支持版本查询功能是否可用。
	 */
	public static boolean isFunctionEnable(String moduleName, int minVersion){
		throw new RuntimeException("Stub!");
	}
	
	/**
	 * 根据某模块中是否支持某功能开关查询功能是否可用。
	 */
	public static boolean isFunctionEnable(String functionName, boolean defaultEnable){
		throw new RuntimeException("Stub!");
	}
}
