/*
 * Declares a runtime annotation for fields and types that carries one required double value, read
 * back through reflection.
 */
package com.google.gson.q;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 필드와 클래스에 double 값을 지정하는 런타임 annotation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface c_2 {

	double value();

}
