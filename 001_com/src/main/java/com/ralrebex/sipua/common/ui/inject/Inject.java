/*
 * Field annotation kept at runtime so it can be read by reflection; it ties a field to a view id
 * and can name handler methods for click, long click, item click and item long click.
 */
package com.ralrebex.sipua.common.ui.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {

	/** 控件id,在对象中通过此id，将控件映射进来 */
	public int viewId();

	public String clickMethodName() default "";

	public String longClickMethodName() default "";

	public String itemClickMethodName() default "";

	public String itemLongClickMethodName() default "";
}
