/*
 * Progress of a load: started, succeeded or failed.
 */
package com.liulishuo.vira.book.model;

import kotlin.Metadata;

@Metadata
public enum LoadingState {
     START,
     LOAD_SUCCESS,
     LOAD_FAILED
}
