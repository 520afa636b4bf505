/*
 * Predicate passed as the LingoDns filter: true for two exact hostnames or any name ending in one
 * of five suffixes, false otherwise.
 */
package com.liulishuo.net.api

internal object DnsBypassDomainFilter : (String) -> Boolean {

    override fun invoke(domain: String): Boolean {
        // A bare suffix such as "app.example" has no leading label, so it matches neither branch
        // and returns false.
        return when (domain) {
            "crab.qingcdn.com",
            "s3.cn-north-1.amazonaws.com.cn" -> true
            else -> domain.endsWith(".app.example")
                    || domain.endsWith(".assets.example")
                    || domain.endsWith(".company.example")
                    || domain.endsWith(".staging.example")
                    || domain.endsWith(".api.example")
        }
    }
}
