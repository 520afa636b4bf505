/*
 * Decides which home tabs to show and keeps the result in memory. A fetch that finds no cached
 * value reads the member state first. An active member gets every tab. Anyone else goes through a
 * book-purchase check that reads a stored preference, may query subscriptions, writes the result
 * back and then builds a meta from the plan and book providers. A successful result is cached
 * until clearCachedMeta is called, and any failure turns into the "none" meta.
 */
package com.liulishuo.vira.utils

import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.subscription.MemberModel
import com.liulishuo.model.subscription.UserGoodsSubscription
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.model.TabInflaterMeta
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.tab.TabBarBase
import com.liulishuo.vira.tab.home.HomeTabBar
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

object HomeTabHelper {
    /**
     * Set only when a fetch succeeds through MetaSuccessConsumer. A failed fetch leaves it null,
     * so the next call tries the full lookup again.
     */
    var viraHomeMetaCached: TabInflaterMeta? = null
        private set

    private class HomeTabInflaterMapper(private val baseActivity: BaseActivity)
        : Function<TabInflaterMeta, TabBarBase> {
        override fun apply(t: TabInflaterMeta): HomeTabBar {
            // The same activity fills two of the tab bar's constructor arguments.
            return HomeTabBar(baseActivity, baseActivity, t)
        }
    }

    private object ShowBookTabSaver : Consumer<Boolean> {
        override fun accept(hasPurchaseBook: Boolean) {
            // loadShowBookTab reads this same key. Once true is stored, later lookups skip the
            // subscription query.
            UserPreferences.getInstance().putBoolean("sp.user.show.home.book.tab",
                    hasPurchaseBook)
        }
    }

    private object SubscriptionMemberFilter : Function<MemberModel, Boolean> {
        override fun apply(t: MemberModel): Boolean {
            // This is a reference comparison. Only the exact DEFAULT instance counts as inactive,
            // so a distinct but equal object is treated as active.
            return t !== MemberModel.DEFAULT
        }
    }

    /**
     * Active members get the fully opened tabs, others depend on their purchases.
     */
    private object ActiveMetaMapper : Function<Boolean, Single<TabInflaterMeta>> {
        override fun apply(localActiveFlag: Boolean): Single<TabInflaterMeta> {
            return if (!localActiveFlag) {
                loadShowBookTab()
            } else {
                Single.just(TabInflaterMeta.getAll())
            }
        }
    }

    private object BookPurchaseMapper : Function<Boolean, Single<TabInflaterMeta>> {
        override fun apply(hasPurchaseBook: Boolean): Single<TabInflaterMeta> {
            return if (!hasPurchaseBook) {
                // zip emits only after both sources succeed, giving (hasActivePlan,
                // hasPurchaseBook) in that order. If either source fails, the error reaches
                // onErrorReturn in fetchHomeTabInflaterMeta.
                Single.zip(ProviderLocator.plan.observePlanReady(),
                        ProviderLocator.book.observeBookLoaded(),
                        MetaZipCombiner
                )
            } else {
                Single.just(TabInflaterMeta.getAll())
            }
        }

        private object MetaZipCombiner : BiFunction<Boolean, Boolean, TabInflaterMeta> {
            override fun apply(hasActivePlan: Boolean, hasPurchaseBook: Boolean)
                    : TabInflaterMeta {
                return TabInflaterMeta(hasActivePlan, hasPurchaseBook)
            }
        }
    }

    private object PurchaseBookMapper : Function<Boolean, Single<Boolean>> {
        override fun apply(localPurchaseBookFlag: Boolean): Single<Boolean> {
            return if (!localPurchaseBookFlag) {
                // A failed query becomes an empty list, which maps to false. A network error
                // therefore hides the book tab instead of failing the chain.
                SubscriptionHelper.getSubscriptionsSingle(2, true)
                        .onErrorReturn(EmptyListOnError)
                        .map(NonEmptyListFilter)
            } else {
                // A stored true skips the query entirely.
                Single.just(localPurchaseBookFlag)
            }
        }

        private object EmptyListOnError : Function<Throwable, List<UserGoodsSubscription>> {
            override fun apply(t: Throwable): List<UserGoodsSubscription> {
                return emptyList()
            }
        }

        private object NonEmptyListFilter : Function<List<UserGoodsSubscription>, Boolean> {
            override fun apply(it: List<UserGoodsSubscription>): Boolean {
                return it.isNotEmpty()
            }
        }
    }

    private object MetaErrorHandler : Function<Throwable, TabInflaterMeta> {
        override fun apply(t: Throwable): TabInflaterMeta {
            // This runs after doOnSuccess in the chain, so the fallback value is never cached.
            Logger.logException(TAG, t, "get meta error")
            return TabInflaterMeta.getNone()
        }
    }

    private object MetaSuccessConsumer : Consumer<TabInflaterMeta> {
        override fun accept(meta: TabInflaterMeta) {
            Logger.logDebug(TAG, "get meta success: $meta")
            viraHomeMetaCached = meta
        }
    }

    fun fetchHomeTabInflater(baseActivity: BaseActivity): Single<TabBarBase> {
        return fetchHomeTabInflaterMeta().map(HomeTabInflaterMapper(baseActivity))
    }

    fun fetchHomeTabInflaterMeta(): Single<TabInflaterMeta> {
        val meta = viraHomeMetaCached

        // A cached meta returns at once with no provider or network calls.
        val metaSingle = if (meta != null) {
            Logger.logDebug(TAG, "already get meta: $meta")
            Single.just(meta)
        } else {
            SubscriptionHelper.getMemberSingle(true, false)
                    .map(SubscriptionMemberFilter)
                    .flatMap(ActiveMetaMapper)
                    .doOnSuccess(MetaSuccessConsumer)
        }
        // Applies to both branches, so the returned Single ends in a meta instead of an error.
        return metaSingle.onErrorReturn(MetaErrorHandler)
    }

    private fun loadShowBookTab(): Single<TabInflaterMeta> {
        // Steps run in order: read the stored flag, query if it is false, save the result, then
        // build the meta. Example: stored false and a one-item subscription list gives true, which
        // is saved and yields getAll().
        return Single.just(UserPreferences.getInstance()
                .getBoolean("sp.user.show.home.book.tab"))
                .flatMap(PurchaseBookMapper)
                .doOnSuccess(ShowBookTabSaver)
                .flatMap(BookPurchaseMapper)
    }

    private const val TAG = "HomeTabHelper"

    fun clearCachedMeta() {
        // Only the in-memory meta is reset. The stored book-tab preference stays.
        viraHomeMetaCached = null
    }
}
