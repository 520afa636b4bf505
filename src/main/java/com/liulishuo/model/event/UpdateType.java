/*
 * Names the two update kinds, STUDY and CHECK_IN.
 */
package com.liulishuo.model.event;

import kotlin.Metadata;

/**
 * 更新类型
 */
@Metadata
public enum UpdateType {
    STUDY, CHECK_IN
}
