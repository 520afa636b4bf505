/*
 * Holds one web tab's journal type, title, URL and journal group; only the group can be
 * reassigned.
 */
package com.liulishuo.vira.study.adapter

import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.model.web.JournalType

data class WebMeta(val type: JournalType, val title: String, val url: String,var journalGroupModel : JournalGroupModel)
