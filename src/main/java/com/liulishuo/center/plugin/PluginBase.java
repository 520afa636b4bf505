/*
 * An abstract class with no members or behavior of its own.
 */
package com.liulishuo.center.plugin;

public abstract class PluginBase {
}
