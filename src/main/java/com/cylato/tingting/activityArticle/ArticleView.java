/*
 * Custom view that draws the open article. onLayout registers the view as
 * ReaderHelper.articleView, sets up styles and drawing tools for the laid-out size and then loads
 * the article. onDraw renders the pages and the word highlight, and adds an overlay in listen
 * modes 10 and 11 when commandAuthorized is set. onSizeChanged records the size in the static
 * viewWidth and viewHeight, which ArticleActivity also resets. With drawEnabled false, the view
 * skips all loading and draws only two faint rectangles.
 */
package com.cylato.tingting.activityArticle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import app.core.AppStorage;

import app.article.parse.WordHighlighter;
import app.article.parse.ArticleParser;
import app.article.parse.AppHelper;
import app.article.parse.ArticleRenderer;
import app.article.parse.ReaderHelper;
import app.article.parse.Styles;

import app.dialog.SyntacticDialog;
import app.dialog.TranslateDialog;

public class ArticleView extends View {

    /**
     * Read from index 0 of AppHelper.attrs, with 100 px when the attribute is absent. onMeasure
     * uses it when the parent sets no bound.
     */
    public int defaultSize;
    public static int viewWidth = 160;
    public static int viewHeight = 160;
    public boolean drawEnabled = true;

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AppHelper.attrs);
        this.defaultSize = a.getDimensionPixelSize(0, 100);
        a.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any exception while drawing is caught and logged, so one failed frame does not crash the
        // activity.
        if (drawEnabled) {
            try {

                ArticleRenderer.drawPages(canvas);
                WordHighlighter.drawHighlight(canvas);
                if (AppStorage.commandAuthorized) {
                    if (ArticleParser.listenMode == 11) {
                        AppHelper.drawOverlay(canvas, SyntacticDialog.unsetCount, ArticleParser.isGrammarUploading);
                    } else if (ArticleParser.listenMode == 10) {
                        AppHelper.drawOverlay(canvas, TranslateDialog.unsetCount, ArticleParser.isTranslationUploading);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(60.0f);

            Paint paint2 = new Paint();
            paint2.setStyle(Paint.Style.FILL);
            paint2.setColor(Color.argb(10, 255, 50, 128));
            canvas.drawRect(100.0f, 130.0f, 600.0f, 220.0f, paint2);
            canvas.drawRect(300.0f, 130.0f, 600.0f, 220.0f, paint2);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        Log.d(
                "load_draw_article",
                "ArticleView onLayout enter...changed=" + changed + ",   left=" + left + ",  right=" + right + ",w=" + width
        );
        int meanWidth = getMeasuredWidth();
        int widthD = getWidth();
        int measuredHeight = getMeasuredHeight();
        int heightD = getHeight();
        int height = bottom - top;
        // Example: right-left is 0, getWidth is 0 and the measured width is 720, so 720 is used.
        // When all three are 0, the width is 1080.
        int newWidth = width > 0 || widthD > 0 ? width : meanWidth > 0 ? meanWidth : 1080;
        // The height checks the layout bounds first, then getHeight, then the measured height, and
        // falls back to 1080.
        int newHeight = height > 0 ? height : heightD > 0 ? heightD : measuredHeight > 0 ? measuredHeight : 1080;
        if (newHeight != height || width != newWidth) {
            Log.d("load_draw_article", "onLayout: height !=height_d || width_d !=width"

                    + " height = " + newHeight + ", height_d=" + height + ",   width_d =" + width
                    + ", width= " + newWidth
            );
        }

        if (drawEnabled) {
            Context context = getContext();
            try {

                ReaderHelper.articleView = this;
                // The scaled touch slop is stored in ReaderHelper.startIndex.
                ReaderHelper.startIndex = ViewConfiguration.get(context).getScaledTouchSlop();

                Styles.initStyles(context);
                ArticleRenderer.initDrawTools(newWidth, newHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The article is loaded even when the setup above threw, and it is loaded again on
            // every layout pass.
            ReaderHelper.loadArticle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultWidth = this.defaultSize;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST and EXACTLY take the size the parent offers; an unspecified spec falls back to
        // defaultSize.
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.EXACTLY) {
            widthSize = defaultWidth;
        }
        int defaultHeight = this.defaultSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.EXACTLY) {
            heightSize = defaultHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("load_draw_article",
                "ArticleView onSizeChanged enter..." +
                        "int w=" + w +
                        ", int h=" + h +
                        ", int oldw=" + oldw +
                        ", int oldh=" + oldh
        );

        // Rounds h down to a multiple of bottomY. For example, h 1000 and bottomY 64 give 15*64 =
        // 960. The check keeps the division from hitting zero.
        if (Styles.bottomY.intValue() > 0 && Styles.bottomY.intValue() > 0) {
            Styles.bitmapWidth = (h / Styles.bottomY.intValue()) * Styles.bottomY.intValue();
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // viewHeight is written on every call, while viewWidth is written only when it changes.
        if (w != ArticleView.viewWidth) {
            ArticleView.viewWidth = w;
        }
        ArticleView.viewHeight = h;
    }
}
