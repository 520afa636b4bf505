/*
 * Models the rows of a book's list: an intro keyed by id, chapters that carry their modules, and
 * the modules themselves. Each class writes its own equals, hashCode and toString, so equality is
 * by value over the fields named in its equals.
 */
package com.liulishuo.vira.book.model

sealed class BookItem {

    /**
     * 介绍
     */
    class BookIntro(
        val id: String
    ) : BookItem() {

        /**
         * Intros are equal when their ids match, and hashCode uses only the id to stay consistent
         * with that.
         */
        override fun equals(other: Any?): Boolean =
            this === other || other is BookIntro && id == other.id

        override fun hashCode(): Int = id.hashCode()

        override fun toString(): String {
            return "BookIntro(id=$id)"
        }

    }

    /**
     * 这是一个章节
     */
    class Chapter(
        val id: String,
        val index: Int,
        val engTitle: String,
        val chTitle: String,
        val modules: List<ChapterModule>,
        expanded: Boolean = false
    ) : BookItem() {

        /**
         * This flag is mutable and takes part in equals and hashCode, so changing it changes the
         * chapter's hash while the chapter sits in a hash-based set or map.
         */
        var isExpanded: Boolean = expanded

        override fun equals(other: Any?): Boolean {
            return this === other || (other is Chapter && id == other.id && index == other.index && engTitle == other.engTitle && chTitle == other.chTitle && modules == other.modules && isExpanded == other.isExpanded)
        }

        /**
         * Fields are combined in the same order as in equals. The flag adds 1 or 0, so chapters
         * that differ only in expansion hash differently.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + index.hashCode()
            result = 31 * result + engTitle.hashCode()
            result = 31 * result + chTitle.hashCode()
            result = 31 * result + modules.hashCode()
            result = 31 * result + (if (isExpanded) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Chapter(id=$id, index=$index, engTitle=$engTitle, chTitle=$chTitle, modules=$modules, expanded=$isExpanded)"
        }

    }

    /**
     * 章节中的模块
     */
    class ChapterModule(
        val chapterTitle: String,
        val chapterId: String,
        val title: String,
        val type: ChapterModuleType
    ) : BookItem() {

        /**
         * Equality checks all four fields, so two modules with the same title in different
         * chapters are not equal.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || (other is ChapterModule && chapterTitle == other.chapterTitle && chapterId == other.chapterId && title == other.title && type == other.type)
        }

        override fun hashCode(): Int {
            var result = chapterTitle.hashCode()
            result = 31 * result + chapterId.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + type.hashCode()
            return result
        }

        override fun toString(): String {
            return "ChapterModule(chapterTitle=$chapterTitle, chapterId=$chapterId, title=$title, type=$type)"
        }

    }

}
