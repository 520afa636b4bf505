/*
 * Lays out a paragraph's character elements into lines, positions its spans against those lines,
 * and draws span decorations and quote marks. The constructor drops spans whose range falls
 * outside the characters. onMeasure sets each character's size, and onLayout then fills lines,
 * assigning words to lines and giving each span its rect and anchor line, so it must run after
 * onMeasure. Drawing, tap hit-testing and the review-word recolouring all read the lines, line
 * indexes and span rects that onLayout produced. The review methods change character styles in
 * place, and colour only appears once the paragraph is drawn again.
 */
package com.liulishuo.vira.book.tetris.dom

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.Log

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.TetrisLine
import com.liulishuo.vira.book.tetris.TetrisLogger
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.TetrisWord
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisAlign
import com.liulishuo.vira.book.tetris.common.TetrisDebug
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.config.PaintConfig
import com.liulishuo.vira.book.tetris.removeLast
import com.liulishuo.vira.book.tetris.dom.base.Element
import com.liulishuo.vira.book.tetris.tag.base.Block
import com.liulishuo.vira.book.tetris.tag.base.TetrisTag
import com.liulishuo.vira.book.tetris.tag.blockqoute.QuotesContent
import com.liulishuo.vira.book.utils.LemmaSpanIndex
import com.liulishuo.vira.book.utils.ReviewWordHelper

import org.vimgadgets.linebreak.LineBreaker

/**
 * A paragraph element.
 * Its [CharElement]s are laid out into [TetrisLine]s made of [TetrisWord]s.
 */
class Paragraph(
        private val context: Context,
        val charElements: List<CharElement>,
        val spans: MutableList<TetrisSpan>?,
        val listeningSpans: List<TetrisSpan.ListeningSentenceSpan>?,
        val padding: RectF = RectF(0F, 0F, 0F, 0F),
        val tagStacks: List<TetrisTag> = arrayListOf(),
        val moduleConfig: ModuleConfig
) : Element() {

    /**
     * Only read when the first line is created, where it is added to that line's start x; nothing
     * shown assigns it after its declaration.
     */
    private var textIndent: Int = 0
    /**
     * Fills one break code per character. onLayout treats code 2 as "keep this word open" and
     * closes the current word on any other code.
     */
    private val lineBreaker = LineBreaker("zh")

    /**
     * createLine passes lines.size as the new line's index before appending it, so each line's
     * index equals its position here. That lets the layout and drawing code use lines[lineIndex]
     * and getOrNull on character line indexes.
     */
    val lines = ArrayList<TetrisLine>()

    private fun createLine(startX: Float, yPos: Float, maxWidth: Float, baselineTopValue: Float?): TetrisLine {
        val line = TetrisLine(lines.size, startX, yPos, maxWidth, baselineTopValue)
        lines.add(line)
        return line
    }

    /**
     * Returns null past the last character, which is what ends the layout loop.
     */
    private fun charElementAt(index: Int) = charElements.getOrNull(index)

    init {
        TetrisLogger.logDebugLazy("Paragraph") { "Paragraph: ${charElements.joinToString("") { it.char.toString() }}" }

        // Keeps only spans with 0 <= from < size and 1 <= to <= size. With 5 characters, a span
        // 4..5 stays, while 5..6 or 0..0 is dropped. The list is refilled in place, so the
        // caller's list instance is filtered too.
        spans?.apply {
            val validSpans = filter {
                charElements.run { size > 0 && it.from >= 0 && size > it.from }
                        && charElements.run { size >= 1 && it.to >= 1 && size >= it.to }
            }
            clear()
            addAll(validSpans)
        }

        setPadding(padding)
        tagStacks.forEach {
            // drawQuotes reads this flag to decide whether this block gets the closing quote mark.
            it.hasNoNextSibling = it.element?.nextSiblingElement == null
        }
    }

    override fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {
        // Layout width minus both borders and both paddings; for example 360 - 0 - 16 - 16 - 0 =
        // 328.
        contentWidth = layoutRectF.width() - borderLeft - paddingLeft - paddingRight - borderRight
        for (ele in charElements) {
            ele.onMeasure(textPaint, pageSize, layoutRectF)
        }
    }

    override fun onLayout(rectF: RectF) {
        super.onLayout(rectF)

        // Inset by padding only. Its right edge is an absolute x that serves as the wrap limit
        // below.
        val contentRect = RectF(0F, 0F, 0F, 0F)
        contentRect.set(rectF)
        contentRect.left += paddingLeft
        contentRect.top += paddingTop
        contentRect.right -= paddingRight
        contentRect.bottom -= paddingBottom

        // Line-height multiplier from the innermost tag's style, 1 when unset. It is applied when
        // advancing past wrapped lines and Br elements, but not past image lines.
        var paragraphLineSpace = 1f

        val tag = tagStacks.lastOrNull()
        if (tag?.style?.lineHeight != null) {
            paragraphLineSpace = tag.style?.lineHeight!!
        }

        //参数初始化准备
        val maxWidth = contentRect.right

        // 得到段落中x, y坐标值
        val startX = contentRect.left
        var yPos = contentRect.top

        //构建line
        val widthBreaks = ByteArray(charElements.size)
        val word = charElements.map { it.char }.toCharArray()
        // widthBreaks gets one break code per character, in the same order as charElements.
        lineBreaker.setLineBreaks(word, 0, word.size, widthBreaks)

        // Only the first line is indented, and it has no previous baseline to follow.
        var currentLine = createLine(startX + textIndent, yPos, maxWidth, null)
        var index = -1
        while (true) {
            // index starts at -1, so the pre-increment reads element 0 first.
            val element = charElementAt(++index) ?: break
            // A forced break completes the current line and starts the next one at the left edge,
            // one spaced line height lower.
            if (element is BrElement) {
                currentLine.completeLine()
                yPos += currentLine.lineHeight * paragraphLineSpace
                currentLine = createLine(contentRect.left, yPos, maxWidth, null)
                continue
            }
            // Stays inline as its own word with no wrap check, and makes the line centre its
            // content vertically. Because it is tested first, this branch wins over the
            // ImageElement branch.
            if (element is SignatureImageElement) {
                val lineWord = TetrisWord(word, charElements, index)
                lineWord.addCharElement(element)
                currentLine.addWidth(element.width)
                currentLine.verticalCenter = true
                currentLine.addWord(lineWord)
                continue
            }
            // A block image ends the current line, then gets a completed line of its own. The next
            // text line starts below it, at the image's height.
            if (element is ImageElement) {
                currentLine.completeLine()
                yPos += currentLine.lineHeight

                val imgLine = createLine(contentRect.left, yPos, maxWidth, null)
                val imgLineWord = TetrisWord(word, charElements, index)
                imgLineWord.addCharElement(element)
                imgLine.addWidth(element.width)
                imgLine.addWord(imgLineWord)
                imgLine.completeLine()

                yPos += element.height

                currentLine = createLine(contentRect.left, yPos, maxWidth, null)
                continue
            }
            // Image elements were all handled above, so here this is always the break code for the
            // character.
            val breakType = if (element is ImageElement) 1 else widthBreaks[index]

            val lastWord = currentLine.lastWord
            // Characters join the last word while it is still open. Otherwise a new word is
            // started and appended to the line.
            val lineWord = if (lastWord == null || lastWord.isComplete) {
                TetrisWord(word, charElements, index).apply { currentLine.addWord(this) }
            } else {
                lastWord
            }
            lineWord.addCharElement(element)
            currentLine.addWidth(element.width)
            // Code 2 leaves the word open so the next character joins it; any other code closes
            // it.
            if (breakType.toInt() != 2) {
                lineWord.isComplete = true
            }

            // On overflow, the word that was just grown is the line's last word, and it moves
            // whole to a new line. For example, with startX 20, maxWidth 300 and width 290 after
            // adding a 40-wide word, 310 > 300. The old line drops back to 250 and the word starts
            // the next line. It keeps its open state, so later characters of the same word follow
            // it.
            if (currentLine.startX + currentLine.currentWidth > maxWidth) {
                currentLine.lineWords.removeLast()
                currentLine.reduceWidth(lineWord.width)
                currentLine.completeLine()
                currentLine.justifiable = true
                currentLine.ignoreLastWordSpace()
                val lineHeight = currentLine.lineHeight * paragraphLineSpace
                yPos += lineHeight
                // The new line takes its baseline from the line just completed, which is the last
                // entry in lines.
                val lineBaselineYPos = lines.lastOrNull()?.let {
                    it.actualBaselineAbsoluteYPos
                } ?: (0f + lineHeight)
                currentLine = createLine(contentRect.left, yPos,
                        maxWidth, lineBaselineYPos)
                currentLine.addWord(lineWord)
                currentLine.addWidth(lineWord.width)
                continue
            }
        }
        // The last line is completed here because the loop only completes lines on breaks, images
        // or overflow.
        currentLine.completeLine()

        // Alignment comes from the innermost tag, and only when that tag is a Block. Each line's
        // character count is set whatever the alignment.
        val topBLock = tagStacks.getOrNull(tagStacks.size - 1)
        for (line in lines) {
            line.charCount = line.lineWords.sumBy { it.length }
            if (topBLock is Block) {
                when (topBLock.align) {
                    TetrisAlign.JUSTIFY -> line.alignJustify()
                    TetrisAlign.RIGHT -> line.alignRight()
                    TetrisAlign.CENTER -> line.alignCenter()
                    else -> {
                    } // ignore
                }
            }
        }

        spans?.forEach { span ->
            when (span) {
                is TetrisSpan.AnnotationSpan -> {
                    // Annotation spans are placed on the border box of their first character.
                    val ele = charElements[span.from]
                    span.rectF = RectF(0f, 0f, 0f, 0f).also {
                        ele.getBorderBox(it)
                    }
                    span.anchorLine = lines.getOrNull(ele.lineIndex)
                }
                is TetrisSpan.TranslationSpan -> {
                    // Leading spaces are skipped, but at least one character is always left in the
                    // span.
                    while (span.from < span.to - 1 && charElements[span.from].char == ' ') {
                        span.from++
                    }
                    val ele = charElements[span.to - 1]
                    span.rectF = RectF(0f, 0f, 0f, 0f).also {
                        ele.getBorderBox(it)
                        // Negative insets grow the last character's box by 20dp horizontally and
                        // 10dp vertically, which enlarges the tap target.
                        it.inset(UiUtils.dpToPxFloat(-20), UiUtils.dpToPxFloat(-10))
                    }
                    span.anchorLine = lines.getOrNull(ele.lineIndex)
                    span.top = charElements[span.from].y
                }
                is TetrisSpan.ImageSpan -> {
                    // Image spans use the content box of their first character.
                    val ele = charElements[span.from]
                    span.rectF = RectF(0f, 0f, 0f, 0f).also {
                        ele.getContentBox(it)
                    }
                    span.anchorLine = lines.getOrNull(ele.lineIndex)
                }
                is TetrisSpan.WordsSpan -> {
                    // The rect reaches halfway into the gap above and the gap below, so word rects
                    // on neighbouring lines meet in the middle of the gap. For example, if the
                    // previous line ends at 100 + 40 = 140 and the character's y is 160, the
                    // offset is 10 and the top becomes 150.
                    span.rectF.apply {
                        set(charElements[span.from].x,
                                run {
                                    val ele = charElements[span.from]
                                    val preLine = lines.getOrNull(ele.lineIndex - 1)
                                    val offset = if (preLine != null) {
                                        (ele.y - (preLine.yPos + preLine.lineHeight)) / 2
                                    } else {
                                        0f
                                    }
                                    ele.y - offset
                                },
                                charElements[span.to - 1].x + charElements[span.to - 1].width,
                                run {
                                    val ele = charElements[span.to - 1]
                                    val yPos = ele.y + ele.height
                                    val nextLine = lines.getOrNull(ele.lineIndex + 1)
                                    val offset = if (nextLine != null) {
                                        (nextLine.yPos - (ele.y + ele.height)) / 2
                                    } else {
                                        0f
                                    }
                                    yPos + offset
                                }
                        )
                    }
                    span.anchorLine = lines.getOrNull(charElements[span.from].lineIndex)
                    // The favourite flag comes from the word plugin, and only for a non-empty
                    // lemma.
                    span.token?.lemma?.let {
                        if (it.isNotEmpty()) {
                            val plugin = PluginRegistry2.getWordPlugin()
                            span.favorite = plugin.isWordOffline(context, it)
                        }
                    }
                    LemmaSpanIndex.indexSpan(span)
                }
                is TetrisSpan.AudioSpan -> {
                    // Audio spans use the content box of their first character.
                    val ele = charElements[span.from]
                    span.rectF = RectF(0f, 0f, 0f, 0f).also {
                        ele.getContentBox(it)
                    }
                    span.anchorLine = lines.getOrNull(ele.lineIndex)
                }
                else -> {
                }
            }
        }

        // containLines covers every line from the first character's line to the last character's
        // line, inclusive. Any exception, such as an out-of-range line index, is logged and leaves
        // the span with only its anchor set.
        listeningSpans?.forEach { span ->
            try {
                span.anchorLine = lines.getOrNull(charElements[span.from].lineIndex)
                span.containLines.addAll(
                        lines.subList(
                                charElements[span.from].lineIndex,
                                charElements[span.to - 1].lineIndex + 1
                        )
                )
            } catch (e: Exception) {
                Logger.logException("Paragraph", e, "error occurred in listening span matching")
            }
        }

        // lines always has the line created before the loop, so last() and first() have an
        // element. The paragraph's bottom, plus padding and border, is written into the passed
        // rect's top.
        rectF.top = lines.last().run { yPos + lineHeight } + paddingBottom + borderBottom
        contentHeight = lines.last().run { yPos + lineHeight } - lines.first().yPos
    }


    /**
     * Intentionally empty; drawing goes through the overload that takes listeningMode.
     */
    override fun onDraw(canvas: Canvas, textPaint: TextPaint) {}

    /**
     * Draws the debug box, then the quote marks, then the spans, so span decorations paint over
     * the quotes.
     */
    fun onDraw(canvas: Canvas, textPaint: TextPaint, listeningMode: Boolean) {
        if (TetrisDebug.isEnabled()) {
            drawDebugBackground(canvas)
        }
        drawQuotes(canvas)
        drawSpans(canvas, listeningMode)
    }

    private fun drawDebugBackground(canvas: Canvas) {
        // The full box is filled first, then the content area inside borders and padding is
        // outlined.
        DrawHelper.withRectF {
            set(x, y, x + width, y + height)
            TetrisDebug.fillRect(canvas, this)
            set(
                    left + borderLeft + paddingLeft,
                    top + borderTop + paddingTop,
                    right - borderRight - paddingRight,
                    bottom - borderBottom - paddingBottom
            )
            TetrisDebug.drawBounds(canvas, this)
        }
    }

    private fun drawQuotes(canvas: Canvas) {
        // The tag just before the first QuotesContent tag must have class "quotes". If
        // QuotesContent is the first tag, there is no such tag and nothing is drawn.
        if (tagStacks.isEmpty()) return

        val quotesIndex = this@Paragraph.tagStacks.indexOfFirst { it is QuotesContent }
        if (quotesIndex == -1) return

        val quotesTag = tagStacks.getOrNull(quotesIndex - 1)
        val parentBlockTag = tagStacks.lastOrNull { it.block }

        if (quotesTag?.className == "quotes" && parentBlockTag != null) {
            val paint = DrawHelper.preparePaint(context, PaintConfig.QUOTES_SYMBOL)

            // The opening mark goes just left of the first character on its baseline, and the
            // closing mark just right of the last character. A block that is both the first and
            // has no next sibling gets only the opening mark, because the first matching branch
            // wins.
            when {
                parentBlockTag.index == 0 -> {
                    lines.first().firstWord?.firstChar()?.let {
                        canvas.drawText("“", 0, 1, it.x - paint.measureText("“"),
                            it.y + it.baselineRelativeValue, paint)
                    }
                }
                parentBlockTag.hasNoNextSibling -> {
                    lines.last().lastWord?.lastChar()?.let {
                        canvas.drawText("”", 0, 1, it.x + it.width,
                            it.y + it.baselineRelativeValue, paint)
                    }
                }
            }
        }
    }

    /**
     * Translation and listening highlights are drawn on every line they cover. Word spans are
     * drawn on their first character's line only, and are skipped when that character has line
     * index -1.
     */
    private fun drawSpans(canvas: Canvas, listeningMode: Boolean) {
        spans?.let {
            for (span in it) {
                when (span) {
                    is TetrisSpan.TranslationSpan -> {
                        val startCharRef = charElements[span.from]
                        val endCharRef = charElements[span.to - 1]
                        val startLineIndex = startCharRef.lineIndex
                        val endLineIndex = endCharRef.lineIndex
                        if (startLineIndex <= endLineIndex) {
                            for (lineIndex in startLineIndex..endLineIndex) {
                                val ref = lines[lineIndex]
                                drawTranslationSpan(span, canvas, ref, startCharRef, endCharRef,
                                    startLineIndex == lineIndex, endLineIndex == lineIndex)
                            }
                        }
                    }
                    is TetrisSpan.AnnotationSpan -> {
                        charElementAt(span.from)?.let { ref ->
                            span.bitmap.let { bp ->
                                val yOffset = (ref.charHeight - bp.height) / 2
                                canvas.drawBitmap(bp, ref.x + ref.paddingLeft, ref.y + yOffset, null)
                            }
                        }
                    }
                    is TetrisSpan.WordsSpan -> {
                        charElements[span.from].let { startCharRef ->
                            if (startCharRef.lineIndex != -1) {
                                val endCharRef = charElements[span.to - 1]
                                val ref = lines[startCharRef.lineIndex]
                                drawWordsSpan(span, canvas, ref, startCharRef, endCharRef)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        // Listening highlights are drawn only outside listening mode, and only for spans whose
        // highlight flag is set.
        if (!listeningMode) {
            listeningSpans?.let {
                for (span in it) {
                    if (!span.highlight) { continue }

                    val startCharRef = charElements[span.from]
                    val endCharRef = charElements[span.to - 1]
                    val startLineIndex = startCharRef.lineIndex
                    val endLineIndex = endCharRef.lineIndex
                    if (startLineIndex <= endLineIndex) {
                        for (lineIndex in startLineIndex..endLineIndex) {
                            val ref = lines[lineIndex]
                            drawListeningHighlight(
                                    canvas, ref, startCharRef, endCharRef,
                                    startLineIndex == lineIndex,
                                    endLineIndex == lineIndex
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one line's segment. The first line starts at the span's first character and later
     * lines at the line start. The last line ends at the span's last character and earlier lines
     * at the line's last character. A line with no characters draws nothing.
     */
    private fun drawTranslationSpan(span: TetrisSpan.TranslationSpan, canvas: Canvas, ref: TetrisLine,
                                    startCharRef: CharElement, endCharRef: CharElement,
                                    isFirstLine: Boolean, isLastLine: Boolean) {

        val lastWord = ref.lastWord
        val lastChar = lastWord?.lastChar() ?: return
        val charRight = lastChar.x + lastChar.width

        val (lineTop, lineBottom) = Pair(ref.yPos, ref.yPos + ref.lineHeight)
        val left = if (isFirstLine) startCharRef.x else ref.startX
        val right = if (isLastLine) endCharRef.x + endCharRef.width else charRight

        canvas.drawLine(
                left, lineBottom, right, lineBottom,
                DrawHelper.preparePaint(context,
                        if (!span.selected) PaintConfig.TRANSLATION_UNDERLINE
                        else PaintConfig.TRANSLATION_UNDERLINE_SELECTED
                )
        )

        if (isLastLine) {
            // The ring centre sits 11/2 - 2 = 3.5dp past the last character's right edge, on the
            // underline. The 11dp ring and 3dp dot share this centre.
            val ringXCenter =
                    endCharRef.x + endCharRef.width + UiUtils.dpToPxFloat(11) / 2 -
                            UiUtils.dpToPxFloat(2)

            canvas.drawCircle(
                    ringXCenter, lineBottom, UiUtils.dpToPxFloat(11) / 2,
                    DrawHelper.preparePaint(
                            context,
                            if (!span.selected) PaintConfig.TRANSLATION_RING
                            else PaintConfig.TRANSLATION_RING_SELECTED
                    )
            )

            canvas.drawCircle(
                    ringXCenter, lineBottom, UiUtils.dpToPxFloat(3) / 2,
                    DrawHelper.preparePaint(
                            context,
                            if (!span.selected) PaintConfig.TRANSLATION_DOT
                            else PaintConfig.TRANSLATION_DOT_SELECTED
                    )
            )
        }

        // The selected background is drawn after the underline and ring.
        if (span.selected) {
            canvas.drawRect(
                    left, lineTop, right, lineBottom,
                    DrawHelper.preparePaint(context,
                            PaintConfig.TRANSLATION_BACKGROUND_SELECTED)
            )
        }
    }

    /**
     * Uses the start line's top and bottom for the whole rect. The background shows when the span
     * is selected or a favourite, and IPlus spans also get an underline unless skip is set.
     */
    private fun drawWordsSpan(span: TetrisSpan.WordsSpan, canvas: Canvas, ref: TetrisLine,
                              startCharRef: CharElement, endCharRef: CharElement) {

        val (lineTop, lineBottom) = Pair(ref.yPos, ref.yPos + ref.lineHeight)
        val left = startCharRef.x
        val right = endCharRef.x + endCharRef.width

        if (span.selected || span.favorite) {
            canvas.drawRect(
                    left, lineTop, right, lineBottom,
                    DrawHelper.preparePaint(context, PaintConfig.WORDS_SELECTED)
            )
        }

        (span as? TetrisSpan.IPlusWordsSpan)?.run {
            if (!skip) {
                canvas.drawLine(
                        left, lineBottom, right, lineBottom,
                        DrawHelper.preparePaint(context,
                            PaintConfig.WORDS_UNDERLINE)
                )
            }
        }
    }

    /**
     * Uses the same per-line segment geometry as drawTranslationSpan, filled as a rectangle.
     */
    private fun drawListeningHighlight(canvas: Canvas, ref: TetrisLine,
                                       startCharRef: CharElement, endCharRef: CharElement,
                                       isFirstLine: Boolean, isLastLine: Boolean) {

        val lastWord = ref.lastWord
        val lastChar = lastWord?.lastChar() ?: return
        val charRight = lastChar.x + lastChar.width

        val (lineTop, lineBottom) = Pair(ref.yPos, ref.yPos + ref.lineHeight)
        val left = if (isFirstLine) startCharRef.x else ref.startX
        val right = if (isLastLine) endCharRef.x + endCharRef.width else charRight

        canvas.drawRect(
                left, lineTop, right, lineBottom,
                DrawHelper.preparePaint(context, PaintConfig.LISTENING_SENTENCE)
        )
    }

    /**
     * Returns the first span in list order whose non-empty rect contains the point. It returns
     * null when there are no spans or no rect is hit, and rects are only set by onLayout.
     */
    fun onSingleTap(x: Float, y: Float): TetrisSpan? {
        TetrisLogger.logDebug("Paragraph", "tap : $x $y")
        for (span in spans ?: return null) {
            if (span.rectF.isEmpty()) {
                continue
            }
            if (span.rectF.contains(x, y)) {
                return span
            }
        }
        return null
    }


    /**
     * Every words span gets its text and key. Only in TEXT mode is it looked up in the word store,
     * coloured when it matches, and registered with ReviewWordHelper. The moduleConfig parameter
     * shadows the property of the same name.
     */
    fun checkIsInReviewStore(colorName: String, chapterId: String, moduleConfig: ModuleConfig) {
        spans?.forEach { span ->
            if (span is TetrisSpan.WordsSpan) {
                this.prepareSpanText(span, chapterId)
                if (moduleConfig == ModuleConfig.TEXT) {
                    val getHighLightFunction = this.createHighlightAction(true, span, colorName)
                    getHighLightFunction.first?.let {
                        val lemma = span.token?.lemma
                        if (this.isReviewWord(it, lemma)) {
                            span.isReviewWord = true
                            getHighLightFunction.second.invoke(true)
                        } else {
                            span.isReviewWord = false
                        }
                    }
                    ReviewWordHelper.addSpan(span, chapterId)
                }
            }
        }
    }

    private fun prepareSpanText(span: TetrisSpan, id: String) {
        // The count is incremented before building the key, so each call gets a new suffix. For
        // example, "cat", "ch1" and count 7 give the key "catch17".
        ReviewWordHelper.incrementExposedCount()
        var sourceText = ""
        (span.from..(span.to - 1)).forEach {
            sourceText += charElements[it].char.toString()
        }
        span.rawText = sourceText
        span.uniqueKey = sourceText + id + ReviewWordHelper.exposedCount
    }

    private fun isReviewWord(text: String, lemma: String?) : Boolean {
        val wordPlugin = PluginRegistry2.getWordPlugin()
        // A null lemma is compared as an empty string.
        return wordPlugin
                .getWordSyncStore().isSameEntry(text, lemma.orEmpty())
    }

    /**
     * Returns the span's raw text together with a closure. Passing true to the closure sets the
     * foreground of characters from..to-1 to the colour when isAdd is true, and clears it when
     * isAdd is false. Passing false does nothing. The range is captured when the closure is
     * created.
     */
    private fun createHighlightAction(isAdd: Boolean, span: TetrisSpan, color: String): Pair<String?, (Boolean) -> Unit> {
        val from = span.from
        val to = span.to - 1
        val doHighlight = { shouldHighlight: Boolean ->
            if (shouldHighlight) {
                (from..to).forEach { index ->
                    val targetStyle = charElements[index].style
                    targetStyle.colorForeground = if (isAdd) color else null
                    charElements[index].style = targetStyle
                }
            }
        }
        Log.i("TAG", "word=" + span.rawText + " ")
        return Pair(span.rawText, doHighlight)
    }

    /**
     * Matches words spans whose lowercased raw text or lemma equals the given span's raw text or
     * lemma, which are compared as they are. Each match gets isReviewWord set to isAdd and is
     * coloured or cleared, but only when its raw text is non-null. The local list shadows the
     * spans property.
     */
    fun findSelectedAndSameCharElements(wordsSpan: TetrisSpan.WordsSpan, colorName: String, isAdd: Boolean) {
        val sourceText = wordsSpan.rawText
        val lemmaWord = wordsSpan.token?.lemma
        val spans = this.spans?.filter {
            (it as? TetrisSpan.WordsSpan)?.let { span ->
                (sourceText == span.rawText?.toLowerCase()) ||
                        (sourceText == span.token?.lemma?.toLowerCase()) ||
                        (lemmaWord == span.rawText?.toLowerCase()) ||
                        (lemmaWord == span.token?.lemma?.toLowerCase())
            } ?: false
        }
        spans?.forEach {
            if (it is TetrisSpan.WordsSpan) {
                val getHighLightFunction = this.createHighlightAction(isAdd, it, colorName)
                it.isReviewWord = isAdd
                getHighLightFunction.first?.let {
                    getHighLightFunction.second.invoke(true)
                }
            }
        }
    }
}
