package com.google.gson.q;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link java.lang.annotation.ElementType#TYPE} 과 {@link java.lang.annotation.ElementType#FIELD} 에 적용할 수 있는 런타임 annotation 이다.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface a_2 {

	/**
	 * @return 지정하는 클래스 타입.
	 */
	Class<?> value();

	/**
	 *  기본값은 true.
	 */
	boolean nullSafe() default true;
}
