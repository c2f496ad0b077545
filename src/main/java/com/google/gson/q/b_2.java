package com.google.gson.q;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 필드와 메소드에 이름을 지정하는 런타임 annotation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface b_2 {

	/**
	 * 대표 이름.
	 */
	String value();

	/**
	 * 대체 이름들.
	 */
	String[] alternate() default {};

}
