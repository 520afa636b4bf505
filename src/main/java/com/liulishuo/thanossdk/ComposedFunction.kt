/*
 * Wraps two functions so that invoking it passes the inner result to outer.
 */
package com.liulishuo.thanossdk

class ComposedFunction(
    private val outer: (Any?) -> Any?,
    private val inner: (Any?, Any?) -> Any?
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return outer(inner(p1, p2))
    }
}
