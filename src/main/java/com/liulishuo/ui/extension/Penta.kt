package com.liulishuo.ui.extension

/**
 * A generic sixtuple of values.
 *
 * @param A Type of first value.
 * @param B Type of second value.
 * @param C Type of third value.
 * @param D Type of fourth value.
 * @param E Type of fifth value.
 * @param F Type of sixth value.
 * @property a First value.
 * @property b Second value.
 * @property c Third value.
 * @property d Fourth value.
 * @property e Fifth value.
 * @property f Sixth value.
 */
data class Penta<out A, out B, out C, out D, out E, out F> (
    public val a: A,
    public val b: B,
    public val c: C,
    public val d: D,
    public val e: E,
    public val f: F
)
