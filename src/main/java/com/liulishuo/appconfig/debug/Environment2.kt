/*
 * Holds one environment's name with mutable selected and published flags, and compares entries by
 * all three values.
 */
package com.liulishuo.appconfig.debug

class Environment2(
    val name: String,
    var selected: Boolean = false,
    var isPublished: Boolean = true
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Environment2) {
            // Because the mutable flags are compared, two entries with the same name stop being
            // equal once only one of them is selected.
            return this.name == other.name && this.selected == other.selected && this.isPublished == other.isPublished
        }
        return false
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (if (selected) 1 else 0)
        result = 31 * result + (if (isPublished) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Environment(name=$name, selected=$selected, published=$isPublished)"
    }
}
