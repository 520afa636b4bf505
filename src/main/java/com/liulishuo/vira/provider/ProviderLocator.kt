/*
 * Resolves each module's service provider through ARouter by its path on first access and caches
 * it for later reads. Each getter casts the navigation result to its interface, so a null or
 * wrongly typed result throws at first access.
 */
package com.liulishuo.vira.provider

import com.alibaba.android.arouter.launcher.ARouter

object ProviderLocator {

    val mine: IMineProvider by lazy {
        ARouter.getInstance().build("/mine/provider").navigation() as IMineProvider
    }

    val plan: IPlanProvider by lazy {
        ARouter.getInstance().build("/plan/provider").navigation() as IPlanProvider
    }

    val book: IBookProvider by lazy {
        ARouter.getInstance().build("/book/provider").navigation() as IBookProvider
    }

    val app: IAppProvider by lazy {
        ARouter.getInstance().build("/app/provider").navigation() as IAppProvider
    }

    val today: ITodayProvider by lazy {
        ARouter.getInstance().build("/today/provider").navigation() as ITodayProvider
    }

    val web: IWebProvider by lazy {
        ARouter.getInstance().build("/web/provider").navigation() as IWebProvider
    }

    val word: IWordProvider by lazy {
        ARouter.getInstance().build("/word/provider").navigation() as IWordProvider
    }
}
