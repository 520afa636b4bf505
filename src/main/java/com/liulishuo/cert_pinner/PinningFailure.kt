package com.liulishuo.cert_pinner

/**
 * A connection to a pinned [host] whose certificate chain carried none of its pinned keys.
 */
data class PinningFailure(val host: String, val publicKeyHashes: List<String>)
