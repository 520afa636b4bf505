package com.liulishuo.vira.today.viewmodel

/**
 * Writes a from/to range into the shared query map under two publishedAt keys, replacing earlier
 * values.
 */
private class PublishedTimeParamsSetter(
        private val hashMapParams: HashMap<String, Long>
) : (Long, Long) -> Unit {
    override fun invoke(from: Long, to: Long) {
        hashMapParams["publishedAt[from]"] = from
        hashMapParams["publishedAt[to]"] = to
    }
}
