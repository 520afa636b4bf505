/*
 * Lists the home navigation tabs, with UNKNOWN for an unrecognised tab.
 */
package com.liulishuo.model.common;

import kotlin.Metadata;

/**
 * 主导航类型
 */
@Metadata
public enum HomeTabType {

    UNKNOWN,

    MINE, READING, PLAN

}
