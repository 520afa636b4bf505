/*
 * Stand-in for androidx.work:work-runtime-ktx (not served by the registry here): workDataOf.
 */
package androidx.work

fun workDataOf(vararg pairs: Pair<String, Any?>): Data {
    val builder = Data.Builder()
    for ((key, value) in pairs) {
        builder.put(key, value)
    }
    return builder.build()
}
