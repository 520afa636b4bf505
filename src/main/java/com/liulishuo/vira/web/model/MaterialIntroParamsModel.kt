/*
 * Holds a material id, a numeric type and a tag, and builds a ResourceMeta from them.
 */
package com.liulishuo.vira.web.model

import com.liulishuo.model.plan.ResourceMeta
import com.liulishuo.model.plan.ResourceType

data class MaterialIntroParamsModel(
    val materialId: String,
    val resourceType: Int,
    val materialTag: String
) {
  fun makeMaterialResourceMeta(): ResourceMeta {
    // The local value shadows the Int property: 1 gives JOURNAL, 2 gives BOOK, and any other
    // number gives UNKNOWN.
    val resourceType =
      when (resourceType) {
        1 -> ResourceType.JOURNAL
        2 -> ResourceType.BOOK
        else -> ResourceType.UNKNOWN
      }
    return ResourceMeta(materialId, resourceType, materialTag)
  }
}
