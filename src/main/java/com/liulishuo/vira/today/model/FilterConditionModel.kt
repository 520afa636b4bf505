/*
 * Holds today's filter selection: topic and author id sets, a favourites flag and a start/end time
 * pair.
 */
package com.liulishuo.vira.today.model

import java.util.HashSet

data class FilterConditionModel(
    // 选中的主题id
    var topicIds: HashSet<String> = HashSet(),
    // 选中的作者Id
    var authorIds: HashSet<String> = HashSet(),
    // 我的收藏
    var mySubscribe: Boolean,
    // 筛选的时间区间:开始时间，结束时间
    var timestamp: Pair<Long, Long>
) {
    companion object {
        var emptyFilterCondition: FilterConditionModel = FilterConditionModel(
            mySubscribe = false,
            timestamp = Pair(0L, 0L)
        )
    }

    /**
     * Assigns new empty sets rather than clearing the old ones, so sets read from this model
     * earlier keep their contents.
     */
    fun clearFilterCondition() {
        topicIds = HashSet<String>()
        authorIds = HashSet<String>()
        mySubscribe = false
        timestamp = Pair(0L, 0L)
    }
}
