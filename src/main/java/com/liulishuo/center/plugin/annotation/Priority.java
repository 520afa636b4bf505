/*
 * Runtime-retained annotation for methods that holds an integer order, zero when the use site
 * omits it.
 */
package com.liulishuo.center.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Priority {
    int order() default 0;
}
