/*
 * Lists the two agreement kinds, user privacy and user service.
 */
package com.liulishuo.model.common;

import kotlin.Metadata;

/**
 * 协议类型
 */
@Metadata
public enum AgreementType {
    USER_PRIVACY, USER_SERVICE
}
