/*
 * Pairs a resource file with its subtitle file.
 */
package com.liulishuo.vira.book.tetris.manager.model

import java.io.File

class FileModel(val resFile: File, val subtitleFile: File)
