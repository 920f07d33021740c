/*
 * Data holder for one tb_read_state row, with defaults so a new object never holds null strings.
 */
package app.playback;

/**
 * One row of tb_read_state: the saved states of an article, or the frequency of a book folder.
 */
public final class BookConfig {
    public String filePath = "";
    public String articleCode = "";
    public int savedVocabularyState = 0;
    public int savedSentenceState = 0;
    public int savedSentencePhraseState = 0;
    /** 0 跳过，1 少听，2 正常，3 多听 */
    public int readState = 2;
    public int listenMode = 1;
    public int printMode = -1;

    public BookConfig() {
    }

    /**
     * Fills six fields only; listenMode and printMode keep their defaults of 1 and -1 unless a
     * caller sets them.
     */
    public BookConfig(int savedVocabularyState, int savedSentenceState, int savedSentencePhraseState, int readState, String filePath, String articleCode) {
        this.savedVocabularyState = savedVocabularyState;
        this.savedSentenceState = savedSentenceState;
        this.savedSentencePhraseState = savedSentencePhraseState;
        this.readState = readState;
        this.filePath = filePath;
        this.articleCode = articleCode;
    }
}
