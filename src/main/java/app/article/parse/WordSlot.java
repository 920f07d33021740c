/*
 * Pairs one WordData with the screen points and measured widths used to place a word, and allows a
 * slot to be reused: resetSlot puts every point, offset, width and WordData field back to a blank
 * state. Widths use -1 to mean not measured, so a reset slot can be told apart from one measured
 * at zero width. logInfo prints the word, pos, segment index and drawable index as one line to
 * standard output.
 */
package app.article.parse;

import android.graphics.Point;

import java.util.ArrayList;

import util.StringFactory;

/**
 * One laid-out word: its WordData, the points used to place it, and its measured widths, which
 * are -1 until measured.
 */
public final class WordSlot {
    public String sentenceAudioName;
    /**
     * May be null; resetSlot sets it back to null.
     */
    public ArrayList<Integer> wordIndices = null;
    public String segmentAudioName;
    public WordData info = new WordData();
    public Point wordOrigin = new Point();
    public Point wordBounds = new Point();
    public Point imageOrigin = new Point();
    public Point noteAnchor = new Point();
    public Point markerPoint = new Point();
    public Point noteLeftTop = new Point();
    public Point cursorOrigin = new Point();
    public int startX;
    public int endX;
    public int offsetY = 0;
    public int rowIndex;
    public int indexOfWordsDrawable = -1;
    public int wordWidth = -1;
    public int prefixWidth = -1;
    public int suffixWidth = -1;
    public int extraWidth = -1;
    public int noteWidth = -1;
    public int bottomIndex = -1;

    public final void logInfo() {
        System.out.println(StringFactory.newBuilder("word=").append(this.info.word).append(", pos=").append(this.info.pos).append(", segmentIndex=").append(this.info.segmentIndex).append(", indexOfWordsDrawable=").append(this.indexOfWordsDrawable).toString());
    }

    /**
     * Mutates the given slot in place and keeps its Point and WordData objects, so any outside
     * reference to them sees the zeroed values. A null slot throws NullPointerException.
     */
    public static void resetSlot(WordSlot slot) {
        // reset Points
        slot.wordOrigin.x = 0;
        slot.wordBounds.x = 0;
        slot.imageOrigin.x = 0;
        slot.noteAnchor.x = 0;
        slot.markerPoint.x = 0;
        slot.noteLeftTop.x = 0;
        slot.cursorOrigin.x = 0;

        slot.wordOrigin.y = 0;
        slot.wordBounds.y = 0;
        slot.imageOrigin.y = 0;
        slot.noteAnchor.y = 0;
        slot.markerPoint.y = 0;
        slot.noteLeftTop.y = 0;
        slot.cursorOrigin.y = 0;

        slot.offsetY = 0;
        slot.startX = 0;
        slot.endX = 0;

        // reset WordData
        WordData info = slot.info;
        info.word = "";
        info.prefix = "";
        info.lineText = "";
        info.pos = "";
        info.punctuation = "";
        info.link = "";
        info.fontName = "";
        info.colorName = "";
        info.imageName = "";
        info.drawableName = "";
        info.extra = "";
        info.spacing = 0;
        // Offsets and indices reset to -1, not to the 0 that a new WordData starts with.
        info.segmentIndex = -1;
        info.startOffset = -1;
        info.endOffset = -1;
        info.lineIndex = -1;
        info.fontSize = 0;
        info.colorIndex = -1;
        info.bold = false;
        info.italic = false;
        info.underline = false;
        info.strike = false;
        info.link = "";
        info.hasSpace = false;
        info.tooltip = null;
        info.note = "";
        info.subtitle = "";
        info.lineWidth = -1;
        info.lineHeightValue = -1;
        info.visible = false;
        info.selected = false;
        info.icon = "";
        info.order = -2;

        // reset other fields
        slot.segmentAudioName = null;
        slot.sentenceAudioName = null;
        slot.indexOfWordsDrawable = -1;
        // Clearing before dropping the reference also empties the list for anyone else holding it.
        if (slot.wordIndices != null) slot.wordIndices.clear();
        slot.wordIndices = null;
        slot.wordWidth = -1;
        slot.prefixWidth = -1;
        slot.suffixWidth = -1;
        slot.extraWidth = -1;
        slot.noteWidth = -1;
        slot.bottomIndex = -1;
    }
}
