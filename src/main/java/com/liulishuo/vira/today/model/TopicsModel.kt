package com.liulishuo.vira.today.model

/**
 * Wraps a list of topic items as one response model.
 */
data class TopicsModel(val items: List<TopicItemModel>)
