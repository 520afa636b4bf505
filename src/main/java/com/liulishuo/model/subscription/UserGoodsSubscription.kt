/*
 * Combines a subscription record with the title of its goods into one value object whose equality
 * is written out by hand. Factory.create copies five fields from the SubscriptionModel and reads
 * only title from the GoodsModel. equals, hashCode and toString all cover the same six fields,
 * including the private expiredAt, so two instances built from identical inputs compare equal and
 * hash alike.
 */
package com.liulishuo.model.subscription

class UserGoodsSubscription(
        val status: Status,
        val startedAt: Long,
        val remainDays: Int,
        private val expiredAt: Long,
        val goodsUid: String,
        val goodsTitle: String
) {

    companion object Factory {

        /**
         * goodsUid comes from the subscription, not from goods; goods contributes nothing but its
         * title.
         */
        fun create(subscription: SubscriptionModel, goods: GoodsModel): UserGoodsSubscription {

            return UserGoodsSubscription(
                    status = subscription.status,
                    startedAt = subscription.startedAt,
                    remainDays = subscription.remainDays,
                    expiredAt = subscription.expiredAt,
                    goodsUid = subscription.goodsUid,
                    goodsTitle = goods.title
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }

        if (other !is UserGoodsSubscription) {
            return false
        }

        // Every field compared here is also mixed into hashCode; a new field must go into both to
        // keep equal objects hashing alike.
        return status == other.status
                && startedAt == other.startedAt
                && remainDays == other.remainDays
                && expiredAt == other.expiredAt
                && goodsUid == other.goodsUid
                && goodsTitle == other.goodsTitle
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash; Long hashes fold to Int, and
        // overflow wraps harmlessly.
        var code = status.hashCode()
        code = (code) * 31 + startedAt.hashCode()
        code = (code) * 31 + remainDays
        code = (code) * 31 + expiredAt.hashCode()
        code = (code) * 31 + goodsUid.hashCode()
        code = (code) * 31 + goodsTitle.hashCode()
        return code
    }

    override fun toString(): String {
        return "UserGoodsSubscription(status=$status, startedAt=$startedAt, remainDays=$remainDays, expiredAt=$expiredAt, goodsUid=$goodsUid, goodsTitle=$goodsTitle)"
    }
}
