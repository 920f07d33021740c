/*
 * Lays out parsed article words in document coordinates and paints them through three off-screen
 * bitmap layers, which are stitched onto the view canvas as the scroll position frameIndex moves.
 * computeDrawParameters must run before drawing, because it gives each WordSlot the row band and
 * the row counter offsetY that drawPages uses to fill and rotate layers. changeArticle clears the
 * layers, reruns the layout and scrolls home. initDrawTools sizes the layer bitmaps and the rows
 * per layer (frameCount) from the view size. handleClick turns a touch into document coordinates
 * through drawCount, which drawPages leaves equal to frameIndex, and hit-tests the slots.
 */
package app.article.parse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.cylato.tingting.activityArticle.ArticleActivity;

import java.util.ArrayList;

public final class ArticleRenderer {
    /**
     * Does nothing outside reading mode. Clearing dirty lets drawPages fill the forward layer
     * again after the new layout, and the null guard skips clearing when initDrawTools has not yet
     * created the canvases.
     */
    public static void changeArticle() {
        Log.d("load_draw_article", "changeArticle enter...");
        if (ReaderHelper.isReadingMode()) {
            Log.d("load_draw_article", "isHaveArticleView: changeArticleForDraw");
            Styles.dirty = false;
            //清屏
            Log.d("load_draw_article", "clearDrawCanvas enter...");
            if (Styles.canvases != null) {
                for (int i = 0; i < 3; ++i) {
                    Styles.canvases[i].drawPaint(Styles.clearPaint);
                }
            }
            //开始计算位置
            ArticleRenderer.computeDrawParameters();
            // frameIndex and the scroll go back to the top only after the layout, so the next
            // drawPages pass reads the new bands.
            Styles.frameIndex = 0;
            AppHelper.scrollTo(0);
        }
    }

    public static void computeDrawParameters() {
        Log.d("load_draw_article", "computeDrawParametersOfArticle enter...");
        if (ArticleParser.wordItems == null) {
            ArticleParser.parseArticle("c:/a/xml/b.txt.xml");
        }
        // slots shares the list object with wordItems, so drawPages and handleClick see the
        // positions computed below.
        Styles.slots = ArticleParser.wordItems;
        if (ArticleParser.wordItems == null) {
            ArticleParser.parseArticle("c:/a/xml/b.txt.xml");
        }
        ArrayList<WordSlot> wis = ArticleParser.wordItems;
        // index counts rows: it rises by one each time a word's y origin goes below every earlier
        // one, while Styles.index keeps that largest y.
        int index = 0;
        // The first word occupies the band from 0 to bottomY. Its baseline is titleOffset - padding
        // and its image origin sits one textSize higher. For example, titleOffset 80, padding 10 and textSize
        // 40 give 70 and 30.
        if (wis.size() > 0) {
            WordSlot wi = wis.get(0);
            wi.endX = 0;
            wi.startX = Styles.bottomY;
            wi.wordOrigin.x = Styles.margin + Styles.offset;
            wi.wordOrigin.y = Styles.titleOffset - Styles.padding;
            wi.imageOrigin.x = wi.wordOrigin.x;
            wi.imageOrigin.y = wi.wordOrigin.y - Styles.textSize;
            wi.rowIndex = wi.wordOrigin.x;
            ReaderHelper.layoutWord(wi);
            wi.offsetY = 0;
            Styles.index = wi.wordOrigin.y;
        }
        int i = 1;
        while (i < wis.size()) {
            WordSlot wi = wis.get(i);
            // The previous slot is looked up by indexOfWordsDrawable - 1, not by i - 1, and
            // layoutWord must already have filled its wordBounds and cursorOrigin.
            WordSlot pre = ArticleParser.wordItems.get(wi.indexOfWordsDrawable - 1);
            wi.wordOrigin.y = pre.wordBounds.y;
            wi.endX = pre.endX;
            wi.startX = pre.startX;
            // rowIndex is the previous slot's cursor x plus lineHeight, whichever x branch is
            // taken below.
            wi.rowIndex = pre.cursorOrigin.x + Styles.lineHeight;
            // Visible words start right at the previous word's right edge, and the other branches
            // add lineHeight as the gap.
            if (wi.info.visible) {
                wi.wordOrigin.x = pre.wordBounds.x;
            } else if (wi.info.lineIndex > -1 && !wi.info.bold) {
                wi.wordOrigin.x = pre.wordBounds.x + Styles.lineHeight;
            } else {
                if (wi.info.colorName == null || wi.info.colorName.equalsIgnoreCase("")) {
                    wi.wordOrigin.x = pre.wordBounds.x + Styles.lineHeight;
                } else {
                    // the further right of the previous word's end and its cursor, plus spacing
                    int left = pre.wordBounds.x;
                    int right = pre.cursorOrigin.x;
                    // For example, a previous right edge of 100 and a cursor of 80 give 100 +
                    // lineHeight, and a cursor of 120 gives 120 + lineHeight.
                    if (left > right) {
                        right = Styles.lineHeight;
                    } else {
                        left = Styles.lineHeight;
                    }
                    wi.wordOrigin.x = left + right;
                }
            }
            ReaderHelper.layoutWord(wi);
            // For example, y origins 70, 70, 120, 120, 170 give offsetY 0, 0, 1, 1, 2, and a y
            // that falls back to a smaller value keeps the current row number.
            if (wi.wordOrigin.y > Styles.index) {
                Styles.index = wi.wordOrigin.y;
                index++;
            }
            wi.offsetY = index;
            i++;
        }
    }

    /**
     * Layer i covers document y from layerX[i] to layerY[i] and starts at row layerAlpha[i], and
     * the shifts below keep the layers in top-to-bottom order. The view shows bitmapWidth pixels
     * from frameIndex down. Only the first layer whose bottom lies below frameIndex is drawn,
     * joined to the next layer when it ends inside the view.
     */
    public static void drawPages(Canvas canvas) {
        boolean bk = false;
        WordSlot wi = null;
        if (ArticleParser.wordItems.size() < 1) {
            return;
        }
        int bottomLine = Styles.layerY[2] - Styles.bottomY;
        // 如果在首屏，滑动，回到首行
        if (Styles.frameIndex <= Styles.layerX[0] && Styles.layerAlpha[0] > 0) {
            AppHelper.resetScroll();
        } else if (bottomLine > 1 && Styles.frameIndex >= bottomLine && Styles.layerY[2] < ArticleParser.wordItems.get(ArticleParser.wordItems.size() - 1).startX) {
            AppHelper.resetScroll();
        } else {// 滑动到最后，显示为空
            int layer_pre_Y = 0;
            // Finds the bottom of the last layer in the rising run of layerY values, stopping at
            // the first value that does not grow.
            for (int i = 0; i < Styles.layerY.length; ++i) {
                if (Styles.layerY[i] <= layer_pre_Y) break;
                layer_pre_Y = Styles.layerY[i];
            }
            // Resets when that bottom lies above the article's end and the view's last full row
            // (frameIndex + bitmapWidth - bottomY) reaches past it.
            if (layer_pre_Y < ArticleParser.wordItems.get(ArticleParser.wordItems.size() - 1).startX
                    && Styles.frameIndex + Styles.bitmapWidth - Styles.bottomY > layer_pre_Y) {
                AppHelper.resetScroll();
            }
        }

        // 画图
        for (int i = 0; i < 3; ++i) {
            // 选中当前layer
            if (Styles.frameIndex >= Styles.layerY[i]) {
                continue;
            }
            bk = true;
            // width is how many pixels of layer i remain below the view top.
            int width = Styles.layerY[i] - Styles.frameIndex;
            // 下一屏有数据
            boolean hasNext = width < Styles.bitmapWidth && i < 2 && Styles.layerY[i + 1] > -1;
            if (hasNext) {
                // The source runs from the view top inside layer i to that plus width, capped at
                // the bitmap height, and it is drawn at the top of the view. For example, layerX
                // 0, frameIndex 900 and layerY 1590 give width 690 and source rows 900 to 1590.
                int originalHeight = Styles.frameIndex - Styles.layerX[i];
                int editHeight = width + originalHeight;
                if (editHeight > Styles.bitmapHeight) {
                    editHeight = Styles.bitmapHeight;
                }
                // Both branches leave drawCount equal to frameIndex, and handleClick adds it to
                // the touch y.
                Styles.drawCount = originalHeight + Styles.layerX[i];
                // 剪下layer
                Styles.clipRect.left = 0;
                Styles.clipRect.top = originalHeight;
                Styles.clipRect.right = Styles.referenceWidth;
                Styles.clipRect.bottom = editHeight;
                // 画当前的
                Styles.measureRect.left = 0;
                Styles.measureRect.top = 0;
                Styles.measureRect.right = Styles.referenceWidth;
                Styles.measureRect.bottom = editHeight - originalHeight;
                canvas.drawBitmap(Styles.bitmapBuffers[i], Styles.clipRect, Styles.measureRect, null);
                // The rest of the view is filled from the top of layer i + 1. With the numbers
                // above, 1020 - 690 = 330 pixels are drawn at 690 to 1020.
                int WordSlot_width = Styles.bitmapWidth - Styles.measureRect.bottom;
                // 画下一个
                Styles.clipRect.left = 0;
                Styles.clipRect.top = 0;
                Styles.clipRect.right = Styles.referenceWidth;
                Styles.clipRect.bottom = WordSlot_width;
                bottomLine = width + WordSlot_width;
                Styles.measureRect.left = 0;
                Styles.measureRect.top = width;
                Styles.measureRect.right = Styles.referenceWidth;
                Styles.measureRect.bottom = bottomLine - 0;
                canvas.drawBitmap(Styles.bitmapBuffers[i + 1], Styles.clipRect, Styles.measureRect, null);
                // 处理下一个
                if (i == 1 && !Styles.dirty && Styles.layerAlpha[2] >= 0) {
                    int offsetY;
                    if (Styles.slots.size() == 0) {
                        offsetY = 0;
                    } else {
                        WordSlot word = Styles.slots.get(Styles.slots.size() - 1);
                        offsetY = word.offsetY;
                    }
                    // Setting dirty here, when the last row lies within one layer of layer 2's
                    // start, does not stop this frame's refill but blocks later ones.
                    if (offsetY - Styles.layerAlpha[2] < Styles.frameCount && !Styles.dirty) {
                        Styles.dirty = true;
                    }
                    // The new layer starts at row layerAlpha[2] + frameCount, for example row 52
                    // when layer 2 starts at row 26 and frameCount is 26. When no slot exists for
                    // that row, dirty is set and nothing shifts.
                    WordSlot nextWord = AppHelper.findSlot(Styles.layerAlpha[2] + Styles.frameCount);
                    if (nextWord == null) {
                        Styles.dirty = true;
                    } else {
                        Canvas tmpc = Styles.canvases[0];
                        Bitmap tmpb = Styles.bitmapBuffers[0];
                        // Layers 1 and 2 move down to slots 0 and 1 with all their bounds, and the
                        // canvas and bitmap of the old layer 0 move together into slot 2.
                        for (int j = 0; j < 2; ++j) {
                            Styles.layerAlpha[j] = Styles.layerAlpha[j + 1];
                            Styles.layerY[j] = Styles.layerY[j + 1];
                            Styles.layerX[j] = Styles.layerX[j + 1];
                            Styles.canvases[j] = Styles.canvases[j + 1];
                            Styles.bitmapBuffers[j] = Styles.bitmapBuffers[j + 1];
                        }
                        Styles.canvases[2] = tmpc;
                        Styles.bitmapBuffers[2] = tmpb;
                        // 清理最后一屏
                        Styles.canvases[2].drawPaint(Styles.clearPaint);
                        // 计算最后一屏
                        Styles.layerAlpha[2] = nextWord.offsetY;
                        Styles.layerX[2] = nextWord.endX;
                        // drawSlot is called once per row, and the slot it returns for the last
                        // row sets layerY[2].
                        for (int k = nextWord.offsetY; k < Styles.frameCount + nextWord.offsetY; ++k) {
                            wi = AppHelper.drawSlot(Styles.canvases[2], k, Styles.layerX[2]);
                        }
                        Styles.layerY[2] = wi.startX;
                        // After a forward shift, ready is cleared unless layer 0 starts at row 0,
                        // so the backward refill in the else branch can load earlier rows again.
                        if (Styles.layerAlpha[0] > 0) {
                            Styles.ready = false;
                        }
                    }
                }
            } else {
                // The layer is drawn with its top at layerX[i] - frameIndex in view coordinates.
                int originalHeight = Styles.layerX[i] - Styles.frameIndex;
                canvas.drawBitmap(Styles.bitmapBuffers[i], 0, originalHeight, null);
                Styles.drawCount = Styles.layerX[i] - originalHeight;
                // While ready is false, a view inside layer 0 loads the frameCount rows before it:
                // the layers shift up one slot, the old layer 2 buffer becomes layer 0, and ready
                // turns true once layer 0 starts at row 0.
                if (i == 0 && !Styles.ready) {
                    if (Styles.layerAlpha[0] == 0) {
                        Styles.ready = true;
                    } else {
                        WordSlot pre = AppHelper.findSlot(Styles.layerAlpha[0] - Styles.frameCount);
                        if (pre != null) {
                            if (pre.offsetY == 0) {
                                Styles.ready = true;
                            }
                            Canvas tmpc = Styles.canvases[2];
                            Bitmap tmpb = Styles.bitmapBuffers[2];
                            for (int k = 2; k > 0; --k) {
                                Styles.layerAlpha[k] = Styles.layerAlpha[k - 1];
                                Styles.layerY[k] = Styles.layerY[k - 1];
                                Styles.layerX[k] = Styles.layerX[k - 1];
                                Styles.canvases[k] = Styles.canvases[k - 1];
                                Styles.bitmapBuffers[k] = Styles.bitmapBuffers[k - 1];
                            }
                            Styles.canvases[0] = tmpc;
                            Styles.bitmapBuffers[0] = tmpb;
                            // 清理第一屏
                            Styles.canvases[0].drawPaint(Styles.clearPaint);
                            Styles.layerAlpha[0] = pre.offsetY;
                            Styles.layerX[0] = pre.endX;
                            int j = pre.offsetY;
                            // Rows stop at layerAlpha[1], so the new layer 0 does not repeat rows
                            // already in layer 1, even when fewer than frameCount rows are drawn.
                            while (j < Styles.frameCount + pre.offsetY && j < Styles.layerAlpha[1]) {
                                wi = AppHelper.drawSlot(Styles.canvases[0], j, Styles.layerX[0]);
                                ++j;
                            }
                            Styles.layerY[0] = wi.startX;
                            // dirty is cleared when rows remain beyond the new layer 2's range,
                            // which lets the forward refill run again.
                            if (Styles.layerAlpha[2] + Styles.frameCount < Styles.slots.get(Styles.slots.size() - 1).offsetY) {
                                Styles.dirty = false;
                            }
                        }
                    }
                }
            }
            break;
        }
        // bk stays false only when frameIndex is at or past every layer's bottom, so nothing was
        // drawn.
        if (bk) return;
        System.out.println("no draw...!!!!!!!!");
    }

    /**
     * Hit-tests slots whose band (endX, startX) and x span (wordOrigin.x, wordBounds.x) strictly
     * contain the touch. A hit does not end the scan, each matching slot is passed on with its
     * index, and an exception from the handler is only printed.
     */
    public static void handleClick(ArticleActivity activity, boolean translate) {
        TouchState t = ReaderHelper.sharedCache;
        int actualY = Styles.drawCount + (int) t.touchY;
        int actualX = (int) t.touchX;
        Log.d("click:", "searchClick: x=" + actualX + ", touch.y=" + t.touchY + ", draw_top=" + Styles.drawCount);

        for (int i = 0; i < Styles.slots.size(); i++) {
            if (actualY > Styles.slots.get(i).endX && actualY < Styles.slots.get(i).startX
                && actualX > Styles.slots.get(i).wordOrigin.x && actualX < Styles.slots.get(i).wordBounds.x) {
                Log.d("click:", "searchClick: word=" + Styles.slots.get(i).info.word);
                try {
                    AppHelper.handleWordClick(Styles.slots.get(i), Styles.slots.get(i).info, activity, translate, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (actualY + Styles.bottomY + 1 < Styles.slots.get(i).startX) {
                // Exits once a slot that is not hit has its band bottom more than bottomY + 1
                // below the touch. For example, touch y 300 and bottomY 60 stop at the first such
                // slot with startX above 361.
                return;
            }
        }
    }

    /**
     * The buffers are rebuilt only when the width changes or none exist yet, and a height-only
     * change resets just the view span bitmapWidth.
     */
    public static void initDrawTools(int userWith, int userHeight) {
        Log.d("load_draw_article", "initDrawImgTools: enter... userWith=" + userWith + ",   userHeight=" + userHeight);

        if (Styles.referenceWidth != userWith || Styles.bitmapBuffers[0] == null) {
            Log.d("load_draw_article", "initDrawImgTools: change width height");
            Styles.referenceWidth = userWith;
            // The view span is rounded to whole rows plus one: userHeight 1000 and bottomY 60 give
            // 17 rows and bitmapWidth 1020.
            int rowCount = userHeight / Styles.bottomY + 1;
            Styles.bitmapWidth = Styles.bottomY * rowCount;
            // Each layer bitmap holds 1.5 view spans plus a row, truncated: (1020 * 1.5 / 60 + 1)
            // * 60 = 1590, so frameCount = 1590 / 60 = 26 rows.
            Styles.bitmapHeight = (int) (((double) Styles.bitmapWidth * 1.5 / (double) Styles.bottomY + 1) * Styles.bottomY);
            Context view = Styles.context;
            int height = Styles.bitmapWidth / Styles.bottomY;
            int width_pages = Styles.bitmapHeight / Styles.bottomY;
            Styles.frameCount = width_pages;

            for (int i = 0; i < 3; ++i) {
                if (Styles.bitmapBuffers[i] != null) {
                    // Old bitmaps are recycled before being replaced, and each canvas is rebuilt
                    // on its new bitmap, while layerY and layerAlpha keep their values.
                    Styles.bitmapBuffers[i].recycle();
                }
                Styles.canvases[i] = null;
                Styles.bitmapBuffers[i] = Bitmap.createBitmap(Styles.referenceWidth, Styles.bitmapHeight, Bitmap.Config.ARGB_8888);
                Styles.canvases[i] = new Canvas(Styles.bitmapBuffers[i]);
                Styles.layerX[i] = 0;
            }
        } else {
            Log.d("load_draw_article", "initDrawImgTools: change height only");
            int rowCount = userHeight / Styles.bottomY + 1;
            Styles.bitmapWidth = Styles.bottomY * rowCount;
        }
    }
}
