/*
 * Callback pair fired when a book view becomes visible or hidden.
 */
package com.liulishuo.vira.book.model;

import kotlin.Metadata;

@Metadata
public interface BookViewListener {
    void onShow();

    void onHide();
}
