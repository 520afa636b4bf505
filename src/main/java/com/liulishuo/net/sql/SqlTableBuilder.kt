/*
 * Builds a CREATE TABLE IF NOT EXISTS statement by joining each map entry as "name definition",
 * separated by commas, in the map's iteration order.
 */
package com.liulishuo.net.sql

object SqlTableBuilder {
    @JvmStatic
    fun createTableSql(tableName: String, kvMap: Map<String, String>): String {
        val valueList: MutableList<String> = ArrayList()
        for ((key, value) in kvMap) {
            valueList.add("$key $value")
        }
        return "CREATE TABLE IF NOT EXISTS $tableName ( ${valueList.joinToString(" , ")} )"
    }
}
