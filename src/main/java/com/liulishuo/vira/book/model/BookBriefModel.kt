/*
 * Holds a book's preview details and turns them into the smaller Book and BookIntroInfo objects.
 */
package com.liulishuo.vira.book.model

import com.liulishuo.model.book.Book

/**
 * 书籍预览信息数据
 * @param status 书籍的状态
 */
data class BookBriefModel(
        val title: String,
        val engTitle: String,
        val coverUrl: String,
        val authorName: String,
        val authorEngName: String,
        val authorAvatar: String,
        val authorIntro: String,
        val tags: List<String>,
        val minVocabulary: Int,
        val maxVocabulary: Int,
        val chaptersCount: Int,
        val harvest: List<String>,
        val recommendation: String,
        val referrer: TeacherModel,
        val summary: String,
        val contentMembers: List<TeacherModel>,
        val copyright: String,
        val goodsUid: String,
        val status: BookStatus,
        val isPremium: Boolean,
        val intensive: Boolean,
        val isTts: Boolean
) {
        /**
         * Only the id, both titles, the cover and the chapter count go into Book, and the id is
         * passed in because this model has none.
         */
        fun makeBook(bookId: String): Book = Book(bookId, title, engTitle, coverUrl, chaptersCount)

        /**
         * The intro may be null and is passed on unchanged, and the third value is the referrer's
         * name.
         */
        fun makeBookIntroInfo(intro: String?): BookIntroInfo = BookIntroInfo(engTitle, authorEngName, referrer.name, intro)
}
