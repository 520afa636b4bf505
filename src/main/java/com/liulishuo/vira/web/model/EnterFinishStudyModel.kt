/*
 * Request to enter the finish-study screen, carrying the back callback name.
 */
package com.liulishuo.vira.web.model

data class EnterFinishStudyModel(
        //返回时应该触发的回调函数名
        val onBack: String
)
