/*
 * Pairs a settings key with its default value; equality and hashing use both fields, so two keys
 * with the same name but different defaults are not equal.
 */
package com.liulishuo.thanossdk

class NamedKey<V>(val key: String, val defaultValue: V) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other !is NamedKey<*>) false
        else key == other.key && defaultValue == other.defaultValue
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // A null default contributes 0 to the hash.
        result = 31 * result + (defaultValue?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NamedKey(key=$key, defVal=$defaultValue)"
    }
}
