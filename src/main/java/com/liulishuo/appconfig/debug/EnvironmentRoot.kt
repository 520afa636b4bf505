/*
 * Holds the parsed environment list and lets a caller flag one entry as selected or not by name.
 */
package com.liulishuo.appconfig.debug

data class EnvironmentRoot(val environmentList: MutableList<Environment2> = mutableListOf()) {
    /**
     * Only the first entry with a matching name changes. It returns that index, or -1 when nothing
     * matches, and in that case no entry changes.
     */
    fun selectByName(name: String, select: Boolean): Int {
        val index = environmentList.indexOfFirst { it.name == name }
        if (index != -1) {
            environmentList[index].selected = select
        }
        return index
    }
}
