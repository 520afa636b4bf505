/*
 * Runtime-retained annotation for types, carrying one required name string that can be read by
 * reflection.
 */
package com.liulishuo.net.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Metadata
public @interface ApiNameAnnotation {
    String name();
}
