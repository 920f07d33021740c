/*
 * Tracks which words are highlighted and paints the highlight over the article. focusWord,
 * selectSentence and highlightRange each move frameIndex so the word is on screen, set currentWord
 * or fill highlightRects, and refresh the view. While readMode is 0 they only record the word and
 * a mode number in pendingWord and pendingMode, which applyPending later replays. drawHighlight
 * reads this shared state and outlines the word or ranges in view coordinates.
 */
package app.article.parse;

import android.graphics.Canvas;
import android.graphics.Point;

import com.cylato.tingting.activityArticle.ArticleView;

import java.util.ArrayList;

public final class WordHighlighter {
    public static WordSlot currentWord;
    /**
     * Holds start and end point pairs, one pair for each visual line of the last range. The points
     * are the slots' own Point objects, so later layout changes show through.
     */
    public static ArrayList<Point> highlightRects = new ArrayList<Point>();
    public static int pendingMode = 0;
    public static WordSlot pendingWord = null;

    /**
     * pendingWord is cleared once replayed, or when an exception occurs, so a second call does
     * not repeat the action.
     */
    public static void applyPending() {
        WordSlot pending = WordHighlighter.pendingWord;
        if (pending == null) {
            return;
        }
        try {
            int mode = WordHighlighter.pendingMode;
            // The modes match those set by the recording methods: 3 for focusWord, 1 for
            // highlightRange and 2 for selectSentence. Any other mode still clears the word and
            // refreshes.
            if (mode == 3) {
                WordHighlighter.focusWord(pending);
            } else if (mode == 1) {
                WordHighlighter.highlightRange(pending);
            } else if (mode == 2) {
                WordHighlighter.selectSentence(pending);
            }
            WordHighlighter.pendingWord = null;
            AppHelper.refreshSlot(pending);
            ReaderHelper.refreshArticleView();
        } catch (Exception e) {
            WordHighlighter.pendingWord = null;
            e.printStackTrace();
        }
    }

    /**
     * With audio enabled, the word's band top is placed a third of the view height below the
     * screen top. Otherwise the view jumps only when that top lies outside frameIndex to
     * frameIndex + bitmapWidth - bottomY, for example 1000 to 1960 with bitmapWidth 1020 and
     * bottomY 60.
     */
    public static void focusWord(WordSlot word) {
        if (ReaderHelper.readMode == 0) {
            WordHighlighter.pendingWord = word;
            WordHighlighter.pendingMode = 3;
            return;
        }
        if (ArticleParser.isAudioEnabled) {
            Styles.frameIndex = word.endX - ArticleView.viewHeight / 3;
        } else if (word.endX < Styles.frameIndex || word.endX > Styles.frameIndex + Styles.bitmapWidth - Styles.bottomY) {
            System.out.println("DrawsWordAudioPlay(WordDrawable wordDrawable):   " + word.info.word);
            Styles.frameIndex = word.endX;
        }
        WordHighlighter.currentWord = word;
        ReaderHelper.refreshArticleView();
    }

    public static void selectSentence(WordSlot word) {
        if (ReaderHelper.readMode == 0) {
            WordHighlighter.pendingWord = word;
            WordHighlighter.pendingMode = 2;
            return;
        }
        WordHighlighter.currentWord = word;
        if (ArticleParser.isAudioEnabled) {
            Styles.frameIndex = word.endX - ArticleView.viewHeight / 3;
        } else if (word.endX < Styles.frameIndex || word.endX > Styles.frameIndex + Styles.bitmapWidth - Styles.bottomY || ArticleParser.currentIndex == 1) {
            // Besides a word off screen, a currentIndex of 1 also forces the jump.
            Styles.frameIndex = word.endX;
        }
        int i = 0;
        // Walks back from the word itself to the nearest slot that is an SSTART or has a different
        // startOffset, and highlights that slot. If slots 5 to 8 share one startOffset and slot 4
        // differs, word 8 picks slot 4. If none is found, currentWord stays the given word.
        for (i = word.indexOfWordsDrawable; i > -1; --i) {
            WordSlot info = ArticleParser.wordItems.get(i);
            info.logInfo();
            if (info.info.pos.equalsIgnoreCase("SSTART") || info.info.startOffset != word.info.startOffset) {
                WordHighlighter.currentWord = ArticleParser.wordItems.get(i);
                break;
            }
        }
        ReaderHelper.refreshArticleView();
    }

    public static void highlightRange(WordSlot word) {
        if (ReaderHelper.readMode == 0) {
            WordHighlighter.pendingWord = word;
            WordHighlighter.pendingMode = 1;
            return;
        }
        highlightRects.clear();
        if (ArticleParser.isAudioEnabled) {
            Styles.frameIndex = word.endX - ArticleView.viewHeight / 3;
        } else if (word.endX < Styles.frameIndex || word.endX > Styles.frameIndex + Styles.bitmapWidth - Styles.bottomY) {
            Styles.frameIndex = word.endX;
        }
        // end and begin start at the word's own index, so a word that is itself a marker, or alone
        // on its line, gives a one-word range.
        int end = word.indexOfWordsDrawable;
        // Scans forward while slots keep the word's lineIndex and are not a GEND, GSTART, SSTART
        // or PSTART marker, and the marker itself is left out.
        for (int j = word.indexOfWordsDrawable; j < ArticleParser.wordItems.size(); ++j) {
            WordSlot info = ArticleParser.wordItems.get(j);
            info.logInfo();
            WordData pos = info.info;
            if (pos.lineIndex != word.info.lineIndex) {
                break;
            }
            if (pos.pos.equalsIgnoreCase("GEND") || info.info.pos.equalsIgnoreCase("GSTART") || info.info.pos.equalsIgnoreCase("SSTART") || info.info.pos.equalsIgnoreCase("PSTART")) {
                break;
            }
            end = j;
        }
        int begin = word.indexOfWordsDrawable;
        // Mirrors the forward scan to find the first slot of the range.
        for (int k = word.indexOfWordsDrawable; k > -1; --k) {
            if (k < ArticleParser.wordItems.size()) {
                if (ArticleParser.wordItems.get(k).info.lineIndex != word.info.lineIndex) {
                    break;
                }
                WordData info2 = ArticleParser.wordItems.get(k).info;
                if (info2.pos.equalsIgnoreCase("GEND") || info2.pos.equalsIgnoreCase("GSTART") || info2.pos.equalsIgnoreCase("SSTART") || info2.pos.equalsIgnoreCase("PSTART")) {
                    break;
                }
                begin = k;
            }
        }
        WordSlot beginWord = ArticleParser.wordItems.get(begin);
        Point lastStartPoint = beginWord.imageOrigin;
        Point lastEndPoint = beginWord.wordBounds;
        
        // Groups the range into visual lines by imageOrigin.y. A change of y closes the current
        // pair (first slot's imageOrigin, last slot's wordBounds), and the final slot closes the
        // last pair, so y values 30, 30, 80 give one pair for slots 0 to 1 and one for slot 2.
        for (int i = begin; i < end + 1; ++i) {
            WordSlot sd = ArticleParser.wordItems.get(i);
            sd.logInfo();
            System.out.println(ArticleParser.wordItems.get(i).info.word + ":" + ArticleParser.wordItems.get(i).imageOrigin.x + "," + ArticleParser.wordItems.get(i).imageOrigin.y + "," + ArticleParser.wordItems.get(i).wordBounds.x + "," + ArticleParser.wordItems.get(i).wordBounds.y);
            if (sd.imageOrigin.y != lastStartPoint.y) {
                highlightRects.add(lastStartPoint);
                highlightRects.add(lastEndPoint);
                lastStartPoint = sd.imageOrigin;
                lastEndPoint = sd.wordBounds;
            } else {
                lastEndPoint = sd.wordBounds;
            }
            if (i == end) {
                highlightRects.add(lastStartPoint);
                highlightRects.add(lastEndPoint);
            }
        }
        ReaderHelper.refreshArticleView();
    }

    public static void drawHighlight(Canvas c) {
        // listenMode 1 draws the range pairs, padded 15 px with 10 above. listenMode 2 or 4
        // draws currentWord padded 20 px. listenMode 0 draws it unpadded. Every rectangle is
        // shifted up by frameIndex into screen coordinates.
        if (WordHighlighter.currentWord == null || ArticleParser.listenMode != 0) {
            if (WordHighlighter.highlightRects.size() > 0 && ArticleParser.listenMode == 1) {
                for (int i = 0; i < WordHighlighter.highlightRects.size(); i += 2) {
                    Point startPoint = WordHighlighter.highlightRects.get(i);
                    Point endPoint = WordHighlighter.highlightRects.get(i + 1);
                    c.drawRect(startPoint.x - 15, startPoint.y - 10 - Styles.frameIndex, endPoint.x + 15, endPoint.y + 15 - Styles.frameIndex, Styles.strokePaint);
                }
                return;
            }
            // Mode 1 with no pairs falls through to here, and like any mode other than 2 or 4 it
            // draws nothing.
            if (WordHighlighter.currentWord == null || ArticleParser.listenMode != 2) {
                if (WordHighlighter.currentWord == null || ArticleParser.listenMode != 4) {
                    return;
                }
            }
            c.drawRect(WordHighlighter.currentWord.imageOrigin.x - 20, WordHighlighter.currentWord.imageOrigin.y - Styles.frameIndex, WordHighlighter.currentWord.wordBounds.x + 20, WordHighlighter.currentWord.wordBounds.y + 20 - Styles.frameIndex, Styles.strokePaint);
        } else {
            // Reached only with a currentWord and listenMode 0.
            System.out.println("onDraw(Canvas canvas) wordDrawable):   " + WordHighlighter.currentWord.info.word);
            c.drawRect(WordHighlighter.currentWord.imageOrigin.x, WordHighlighter.currentWord.imageOrigin.y - Styles.frameIndex, WordHighlighter.currentWord.wordBounds.x, WordHighlighter.currentWord.wordBounds.y - Styles.frameIndex, Styles.strokePaint);
        }
    }
}
