/*
 * Runtime-retained annotation for methods that holds a text value, empty when the use site omits
 * it.
 */
package com.liulishuo.center.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Label {
    String text() default "";
}
