/*
 * Runtime-retained field annotation carrying two flags, enabled and readOnly, both true unless
 * set, and readable through reflection.
 */
package com.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldOption {
	boolean enabled() default true;

	boolean readOnly() default true;
}
