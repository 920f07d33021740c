/*
 * Holds process-wide drawing state as static fields: text and highlight paints, layout sizes
 * derived from one text size, and three buffer slots. initStyles fills these once. Later calls
 * return at once because configured is set first, so the sizes follow only the context passed on
 * the first call. Sizes are scaled by 0.7, and the title, row and bottom positions are derived
 * from them, so changing textSize, padding, titleSize or gap moves every derived row.
 */
package app.article.parse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

public final class Styles {
    public static Context context;
    public static String hint;

    /**
     * Replaced by initStyles with twice the display density, or with textSize / 15 when no context
     * is given.
     */
    public static float strokeWidth = 2f;
    /**
     * These translucent ARGB colours also fill indices 1 to 4 of highlightColors and
     * segmentPaints, so changing one here changes both tables.
     */
    public static final int colorGreen  = Color.argb(100, 22, 180, 43);
    public static final int colorOrange = Color.argb(80, 232, 166, 93);
    public static final int colorCyan   = Color.argb(80, 26, 226, 233);
    public static final int colorBlue   = Color.argb(50, 74, 85, 233);

    // 颜色表，下标 0 为透明
    public static final int[] highlightColors = {
        Color.TRANSPARENT, colorGreen, colorOrange, colorCyan, colorBlue
    };

    public static String tag = "pY4JRFvn";

    // 画笔
    public static Paint strokePaint = new Paint();
    /**
     * Twenty fill paints, each created by initStyles; every entry is null until it runs.
     */
    public static Paint[] segmentPaints = new Paint[20];
    public static Paint clearPaint = new Paint();

    // 布局参数
    public static int lineHeight = 30;
    /**
     * Computed from the initial lineHeight when the class loads (30 / 2 = 15); initStyles
     * recomputes it after scaling.
     */
    public static int halfLineHeight = lineHeight / 2;
    public static int referenceWidth = 720;
    public static int bitmapWidth = 1024;
    public static int bitmapHeight = 1024;

    // 多缓冲
    public static int frameCount = 0;
    public static int frameIndex = 0;
    public static int drawCount = 0;
    /**
     * Index i of bitmapBuffers, canvases, layerX, layerY and layerAlpha describes one buffer;
     * initStyles does not allocate the bitmaps or canvases.
     */
    public static Bitmap[] bitmapBuffers = new Bitmap[3];
    public static Canvas[] canvases = new Canvas[3];
    public static int[] layerX = new int[3];
    public static int[] layerY = new int[3];
    public static int[] layerAlpha = new int[3];
    public static boolean dirty = false;

    // 基础样式画笔
    public static Paint textPaint = new Paint();
    public static final Paint redPaint = new Paint();
    public static final Paint blackStrokePaint = new Paint();
    public static Paint subtitlePaint = new Paint();
    public static Paint smallPaint = new Paint();
    public static Paint italicPaint = new Paint();
    public static Paint redTextPaint = new Paint();
    public static Paint boldBluePaint = new Paint();

    // 状态
    public static int index = 0;
    public static ArrayList<WordSlot> slots = null;
    public static boolean ready = false;

    // 临时缓存
    public static Rect clipRect = new Rect(0, 0, 0, 0);
    public static Rect measureRect = new Rect(0, 0, 0, 0);
    public static float[] widths = new float[1024];

    // 字号配置
    public static Integer bigSize = 60;
    /**
     * These sizes are boxed Integers that the arithmetic in initStyles unboxes, so setting one to
     * null makes that arithmetic throw.
     */
    public static Integer titleSize = 60;
    public static Integer textSize = 100;
    public static Integer padding = 20;
    public static Integer titleOffset = 0;
    public static Integer subSize = 60;
    public static Integer gap = 10;
    public static Integer rowGap = 0;
    public static Integer bottomY = 0;
    public static Integer margin = 10;
    public static Integer marginBottom = 10;
    public static Integer offset = 0;

    public static String defaultCode = "123456";
    public static String userPhone;
    public static String encodedPhone;
    public static String hintText = "";

    public static String pendingText = null;
    public static boolean configured = false;

    public static void initStyles(Context context) {
        // Because configured is set before any work, a second call changes nothing, even with a
        // different context.
        if (configured) return;
        configured = true;

        Styles.context = context;

        lineHeight = 30;

        // == 文本尺寸配置 ========================
        halfLineHeight = lineHeight / 2;
        bigSize = 60;
        titleSize = 60;
        textSize = 100;
        padding = 20;
        margin = 10;
        marginBottom = 50;
        subSize = 60;
        gap = 10;

        // 缩小后的尺寸
        lineHeight = (int) (30 * 0.7f);
        halfLineHeight = lineHeight / 2;
        bigSize = (int) (40 * 0.7f);
        titleSize = (int) (60 * 0.7f);
        textSize = (int) (100 * 0.7f);
        padding = (int) (20 * 0.7f);
        subSize = titleSize;
        margin = 20;
        marginBottom = 20;
        gap = (int) (gap * 0.5f);

        // 由上面的尺寸推算各行位置
        titleOffset = textSize + padding + titleSize / 2;
        rowGap = subSize + gap * 2;
        bottomY = titleOffset + rowGap;

        if (context == null) {
            // textSize unboxes to int, so this is integer division: 70 / 15 = 4, giving a stroke
            // width of 4.0.
            strokeWidth = textSize / 15;
        } else {
            strokeWidth = context.getResources().getDisplayMetrics().density * 2f;
        }

        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(strokeWidth);
        blackStrokePaint.setColor(Color.BLACK);
        blackStrokePaint.setStrokeWidth(strokeWidth * 0.5f);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        redTextPaint.setColor(Color.RED);
        redTextPaint.setTextSize(textSize);
        boldBluePaint.setColor(Color.BLUE);
        // Bold blue text is 1.2 times the body size, 84 when textSize is 70. The negative skew
        // slants it, and italicPaint uses a stronger -0.2.
        boldBluePaint.setTextSize(textSize * 1.2f);
        boldBluePaint.setTypeface(Typeface.DEFAULT_BOLD);
        boldBluePaint.setTextSkewX(-0.1f);
        subtitlePaint.setColor(Color.BLACK);
        subtitlePaint.setTextSize(titleSize);
        subtitlePaint.setTextSkewX(-0.1f);
        italicPaint.setColor(Color.BLACK);
        italicPaint.setTextSize(bigSize);
        italicPaint.setTextSkewX(-0.2f);
        smallPaint.setColor(Color.BLACK);
        smallPaint.setTextSize(subSize);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStrokeWidth(10);
        strokePaint.setStyle(Paint.Style.STROKE);
        // With the CLEAR transfer mode, anything drawn with this paint erases pixels to
        // transparent instead of adding colour.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Every slot gets a Paint before colouring, so the fixed indices below can be set without
        // null checks.
        for (int i = 0; i < segmentPaints.length; i++) {
            segmentPaints[i] = new Paint();
            segmentPaints[i].setStyle(Paint.Style.FILL);
        }

        segmentPaints[1].setColor(colorGreen);
        segmentPaints[2].setColor(colorOrange);
        segmentPaints[3].setColor(colorCyan);
        segmentPaints[4].setColor(colorBlue);

        // Unlike highlightColors[0], which is transparent, entry 0 here is a faint orange, so the
        // two tables agree only on indices 1 to 4.
        segmentPaints[0].setColor(Color.argb(20, 232, 166, 93));
        segmentPaints[5].setColor(Color.argb(50, 74, 85, 233));
        segmentPaints[6].setColor(Color.argb(50, 74, 233, 150));
        segmentPaints[7].setColor(Color.argb(50, 229, 234, 111));
        segmentPaints[8].setColor(Color.argb(50, 108, 233, 87));
        segmentPaints[9].setColor(Color.argb(50, 26, 226, 233));
        segmentPaints[10].setColor(Color.argb(50, 74, 85, 233));
        segmentPaints[11].setColor(Color.argb(50, 74, 85, 233));
        segmentPaints[12].setColor(Color.argb(80, 232, 166, 93));
        segmentPaints[13].setColor(Color.argb(80, 229, 234, 111));
        segmentPaints[14].setColor(Color.argb(80, 108, 233, 87));
        segmentPaints[15].setColor(Color.argb(80, 26, 226, 233));
        segmentPaints[16].setColor(Color.argb(80, 74, 85, 233));
        segmentPaints[17].setColor(Color.argb(80, 74, 85, 233));
        segmentPaints[18].setColor(Color.argb(80, 232, 166, 93));
        segmentPaints[19].setColor(Color.argb(80, 229, 234, 111));
    }
}
