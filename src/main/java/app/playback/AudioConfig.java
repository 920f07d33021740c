/*
 * Data holder whose defaults avoid nulls: a new object has empty strings, type 0 and repeatTime
 * -1.
 */
package app.playback;

/**
 * One row of listen_vacabulary: an audio item of an article and its repeat count, where -1 means
 * the article's own count applies.
 */
public final class AudioConfig {
    public String audioName = "";
    public String bookName = "";
    /** 1 生词，2 分段，3 句子 */
    public int audioType = 0;
    public String articleCode = "";
    public String index = "";
    public int repeatTime = -1;
}
