/*
 * Mutable topic entry whose selection flag defaults to unchecked.
 */
package com.liulishuo.vira.today.model

class TopicItemModel(var id:String, var name: String, var isCheck: Boolean = false)
