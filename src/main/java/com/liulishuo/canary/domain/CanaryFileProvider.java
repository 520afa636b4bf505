/*
 * Empty FileProvider subclass; @Keep stops code shrinking from removing or renaming it.
 */
package com.liulishuo.canary.domain;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

@Keep
public final class CanaryFileProvider extends FileProvider {
}
