/*
 * Per-word edit record that SyntacticDialog loads, edits and stores in ArticleParser.phraseStates;
 * commit sets state to 1.
 */
package app.dialog;

public final class SyntacticState {
    public String  key       = "";
    public int     value     = -1;
    public String  leftText  = "";
    public String  rightText = "";
    public int     state     = -1;
    public int              colorIndex = -1;
    public boolean          cleared    = false;
    public int              rank       = 0;
}
