/*
 * Gives listeners that hold only the wrapper access to the dialog, plus one static index set
 * common to every wrapper.
 */
package app.dialog;

import android.app.Dialog;

import java.util.HashSet;

/**
 * Holds the translate dialog for its listeners, and the scratch set of group indices that the
 * group-start button fills.
 */
public final class TranslateWrapper {
    /**
     * Static, so its contents outlive any one dialog; nothing here clears it.
     */
    public static final HashSet<Integer> selectedIndices = new HashSet<Integer>();

    public Dialog dialog;

    public TranslateWrapper(Dialog dialog) {
        this.dialog = dialog;
    }
}
