package com.ralrebex.sipua.resource_manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解标识配置文件（{@linkplain DeviceResourceService#CONFIG_PROPERTIES_FILE_NAME}）中属性和DeviceConfiguration类中的字段mapping关系
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassFieldMapping {
	/**
	 * 指明配置文件中属性和DeviceConfiguration类中的字段mapping关系
	 * 
	 * @return 返回字段名称
	 */
	String filedName() default "";

	/**
	 * 设置字段类型,{@link String}是默认类型
	 * 
	 * @return
	 */
	Class<?> fieldType() default String.class;

	/**
	 * 获取类类型
	 * 
	 * @return
	 */
	Class<?> clazz();
}
