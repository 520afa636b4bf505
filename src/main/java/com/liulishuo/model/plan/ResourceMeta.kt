/*
 * Holds a material id, its resource type and an optional tag that defaults to null.
 */
package com.liulishuo.model.plan

data class ResourceMeta(
        val materialId: String,
        val resourceType: ResourceType,
        val materialTag: String? = null
)
