package app.dialog;

/**
 * Runs TranslateDialog.updateText, printing any exception rather than letting it leave run().
 */
public final class SafeRunnable implements Runnable {
    public final TranslateDialog dialog;
    public final String text;

    public SafeRunnable(TranslateDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void run() {
        try {
            TranslateDialog.updateText(dialog, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
