/*
 * Pairs an explanation id with a poster URL string.
 */
package com.liulishuo.model.today

data class BasicInfoExplainationModel(
        val explanationId: String,
        val posterUrl: String
)
