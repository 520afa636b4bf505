/*
 * Splits its fields into a ResourceMeta (id and type) and a MaterialPassThroughMeta (mode, plan id
 * and entry).
 */
package com.liulishuo.model.plan

data class MaterialIntroModel(
    val materialId: String,
    val resourceType: ResourceType,
    val mode: String,
    val userPlanId: Int,
    val entry: String
) {
    fun makeResourceMeta() = ResourceMeta(materialId, resourceType)

    fun makePassThroughMeta() = MaterialPassThroughMeta(mode, userPlanId, entry)
}
