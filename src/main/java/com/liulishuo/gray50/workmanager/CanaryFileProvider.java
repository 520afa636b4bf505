/*
 * Empty FileProvider subclass; @Keep stops shrinking tools from removing or renaming it.
 */
package com.liulishuo.gray50.workmanager;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import kotlin.i;

@Keep
@i
public final class CanaryFileProvider extends FileProvider {

}
