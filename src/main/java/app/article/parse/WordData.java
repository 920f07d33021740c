/*
 * Holds the text, position and style attributes of one word as plain public fields, which
 * WordSlot.resetSlot puts back to blank values.
 */
package app.article.parse;

/** 单词数据类 */
public final class WordData {
    public String word = "";
    public String prefix = "";
    public String lineText = "";
    public String pos = "";
    public String punctuation = "";
    public int spacing = 0;
    /**
     * Fields with no initializer start at 0 or null. WordSlot.resetSlot instead sets the offsets
     * and indices to -1 and fontName and drawableName to empty strings, so a new object and a
     * reset one differ.
     */
    public int segmentIndex;    // 段落索引
    public int startOffset;
    public int endOffset;
    public int lineIndex;
    public int fontSize = 0;
    public String colorName = "";
    public int colorIndex = -1;
    public String extra = "";

    public boolean underline = false;
    public boolean strike = false;
    public String link = "";
    public String fontName;
    public boolean hasSpace;
    public String imageName = "";
    public String drawableName;
    public boolean bold = false;
    public boolean italic = false;
    public String tooltip = null;
    public String note = "";
    public String subtitle = "";
    public int lineHeightValue = -1;
    public int lineWidth = -1;
    public boolean visible = false;
    public boolean selected = false;
    public String icon = "";
    public int order = -2;
}
