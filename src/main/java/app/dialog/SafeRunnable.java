package app.dialog;

/**
 * Runs ImageResources.updateText, printing any exception rather than letting it leave run().
 */
public final class SafeRunnable implements Runnable {
    public final ImageResources dialog;
    public final String text;

    public SafeRunnable(ImageResources dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void run() {
        try {
            ImageResources.updateText(dialog, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
