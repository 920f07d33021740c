package app.dialog;

/**
 * Edit record for a word, keyed by the word's key.
 * Stored in ArticleParser.configCache (HashMap<String, TranslationRecord>).
 *
 * key       → copy of the word's lineText (its translation)
 * text      → copy of the word's fontName (its group label)
 * value     → word group index, -1 when the word is not grouped
 * marked    → 1 when marked, 0 otherwise
 * state     → set to 1 after a local change
 */
public final class TranslationRecord {
    public String key        = "";
    /**
     * Default -2 differs from both values the grouping buttons write: -1 or a group index.
     */
    public int    value      = -2;
    /**
     * Default -2; the mark toggle writes only 0 or 1.
     */
    public int    marked     = -2;
    public String text       = "";
    public int    state      = -1;
    public int    colorIndex = 0;
}
