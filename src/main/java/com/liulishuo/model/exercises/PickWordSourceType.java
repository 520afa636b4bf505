package com.liulishuo.model.exercises;

import kotlin.Metadata;

/**
 * 单词选取类型
 */
@Metadata
public enum PickWordSourceType {

    /** 以阅读 id 获取单词 */
    READING_ID,
    /** 以章节 id 获取单词 */
    CHAPTER_ID,
    /** 获取生词本单词 */
    MY_VOCAB
}
