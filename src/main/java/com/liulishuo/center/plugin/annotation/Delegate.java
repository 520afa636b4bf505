/*
 * Runtime-retained annotation for methods that carries a provider class, readable by reflection on
 * a Method.
 */
package com.liulishuo.center.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Delegate {
    Class<?> provider();
}
