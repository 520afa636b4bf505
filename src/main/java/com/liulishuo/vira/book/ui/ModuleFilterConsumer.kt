/*
 * Acts as an RxJava Consumer that, unless the launch is intensive, removes non-basic modules from
 * every chapter of the catalog in place; chapters with null modules are skipped.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.vira.book.model.BookCatalogRspModel
import io.reactivex.functions.Consumer

class ModuleFilterConsumer(private val launchParameter: BookReadActivity.LaunchParameter) :
    Consumer<BookCatalogRspModel> {
    override fun accept(t: BookCatalogRspModel) {
        filterModules(t)
    }

    fun filterModules(catalog: BookCatalogRspModel) {
        catalog.chapters.forEach { chapterItemModel ->
            if (!launchParameter.intensive) {
                chapterItemModel.modules?.removeAll(NonBasicModulePredicate)
            }
        }
    }
}
