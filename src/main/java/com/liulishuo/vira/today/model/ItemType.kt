package com.liulishuo.vira.today.model

/**
 * Names the five kinds an item in a list can be.
 */
enum class ItemType {
    TODAY, FILTER, NORMAL, EMPTY, BOTTOM
}
