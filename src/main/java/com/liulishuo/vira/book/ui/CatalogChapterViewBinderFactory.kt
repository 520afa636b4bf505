/*
 * Each invoke returns a new binder, so no two callers share its views.
 */
package com.liulishuo.vira.book.ui

object CatalogChapterViewBinderFactory : () -> CatalogChapterViewBinder {
    override fun invoke() = CatalogChapterViewBinder()
}
