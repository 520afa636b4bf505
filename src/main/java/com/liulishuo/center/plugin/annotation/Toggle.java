/*
 * Runtime-retained annotation for methods that holds a boolean flag, false unless a use site sets
 * enabled.
 */
package com.liulishuo.center.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Toggle {
    boolean enabled() default false;
}
