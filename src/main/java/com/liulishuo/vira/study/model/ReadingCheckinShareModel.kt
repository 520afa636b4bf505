package com.liulishuo.vira.study.model

/**
 * 支持以下字段：
 * readingId：题目id
 * shareTitle：分享图片上文案
 * shareTemplate：分享的模板与二维码
 * title：文章中文标题
 * engTitle：文章英文标题
 * shareImgUrl：分享图片url
 * posterUrl：文章封面图url
 * avatar：用户头像url
 * login：用户连续登陆
 * checkedInDays：已打卡天数
 * studiedDays：已学习天数
 * startedAt：做题开始时间戳
 * date：时间戳(date)
 * publishTime：文章发表时间的时间戳
 */
data class ReadingCheckinShareModel(val readingId : String,
                               val shareTitle : String,
                               val shareTemplate: ShareTemplateModel?,
                               val title : String,
                               val engTitle : String,
                               val shareImgUrl: String,
                               val posterUrl : String,
                               val avatar : String,
                               val login : Long,
                               val checkedInDays : Int,
                               val studiedDays : Int,
                               val startedAt : Long,
                               val date : Long,
                               val publishTime : Long)
