/*
 * Handles every button of the dialog by editing the dialog's SyntacticState and then, for most
 * buttons, calling SyntacticDialog.commit, which writes the state to the word, caches it,
 * dismisses the dialog and starts a sync. Role buttons come in left and right pairs that set value
 * to role×10 or role×10+1 and colorIndex to value/10. Only the right button of a pair also runs
 * applyToFollowing before the commit. Text buttons prepend a resource string to leftText or append
 * one to rightText, while clear and cancel return without committing.
 */
package app.dialog;

import android.view.View;

import com.cylato.tingting.R;

public final class SyntacticClickListener implements View.OnClickListener {
    public final SyntacticDialog dialog;

    public SyntacticClickListener(SyntacticDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Clear, OK and cancel are matched first and every other id falls to the nested switch;
        // only an id unknown to both switches returns without a commit.
        switch (view.getId()) {
            case R.id.manager_syntactic_clear:
                // Clear only edits the state and the preview, leaving colorIndex as it is. The
                // cleared flag is what lets a later commit write the empty texts into note and
                // subtitle, which commit otherwise skips for blank text.
                dialog.state.cleared   = true;
                dialog.state.leftText  = "";
                dialog.state.rightText = "";
                dialog.refreshPreview();
                SyntacticDialog.recountPending();
                return;
            // OK changes nothing itself and falls through to the commit at the end, so the
            // dialog's current state is written as it stands.
            case R.id.manager_syntactic_button_right_ok:
                break;
            case R.id.manager_syntactic_left_cancel:
                // Cancel dismisses without commit, so edits held only in this dialog's state, such
                // as those from clear, never reach phraseStates or the word's info.
                dialog.dismiss();
                SyntacticDialog.recountPending();
                return;
            default:
                switch (view.getId()) {
                    case R.id.button_dialog_manager_syntactic_MT_subject_left:
                        // Pressing either button of the role already set toggles it off: value and
                        // colorIndex go back to -1, which commit turns into lineHeightValue -1.
                        if (dialog.state.colorIndex == 1) {
                            dialog.state.value = -1;
                            dialog.state.colorIndex = -1;
                        } else {
                            // Integer division maps both buttons of a pair to one role index, e.g.
                            // 10/10 and 11/10 both give colorIndex 1, and 41/10 gives 4.
                            dialog.state.value = 10;
                            dialog.state.colorIndex = 10 / 10;
                        }
                        break;
                    case R.id.button_dialog_manager_syntactic_MT_subject_right:
                        if (dialog.state.colorIndex == 1) {
                            dialog.state.value = -1;
                            dialog.state.colorIndex = -1;
                        } else {
                            dialog.state.value = 11;
                            dialog.state.colorIndex = 11 / 10;
                        }
                        // Runs after colorIndex is updated, so it propagates the new role, or -1
                        // when this click toggled the role off, to the earlier words between a
                        // matching word and this one.
                        SyntacticDialog.applyToFollowing(dialog, 1);
                        break;
                    case R.id.button_dialog_manager_syntactic_MT_verb_left:
                        if (dialog.state.colorIndex == 2) {
                            dialog.state.value = -1;
                            dialog.state.colorIndex = -1;
                        } else {
                            dialog.state.value = 20;
                            dialog.state.colorIndex = 20 / 10;
                        }
                        break;
                    case R.id.button_dialog_manager_syntactic_MT_verb_right:
                        if (dialog.state.colorIndex == 2) {
                            dialog.state.value = -1;
                            dialog.state.colorIndex = -1;
                        } else {
                            dialog.state.value = 21;
                            dialog.state.colorIndex = 21 / 10;
                        }
                        SyntacticDialog.applyToFollowing(dialog, 2);
                        break;
                    case R.id.button_dialog_manager_syntactic_MT_object_left:
                        if (dialog.state.colorIndex == 3) {
                            dialog.state.value = -1;
                            dialog.state.colorIndex = -1;
                        } else {
                            dialog.state.value = 30;
                            dialog.state.colorIndex = 30 / 10;
                        }
                        break;
                    case R.id.button_dialog_manager_syntactic_MT_object_right:
                        if (dialog.state.colorIndex == 3) {
                            dialog.state.value = -1;
                            dialog.state.colorIndex = -1;
                        } else {
                            dialog.state.value = 31;
                            dialog.state.colorIndex = 31 / 10;
                        }
                        SyntacticDialog.applyToFollowing(dialog, 3);
                        break;
                    case R.id.button_dialog_manager_syntactic_MT_predicative_left:
                        if (dialog.state.colorIndex == 4) {
                            dialog.state.value = -1;
                            dialog.state.colorIndex = -1;
                        } else {
                            dialog.state.value = 40;
                            dialog.state.colorIndex = 40 / 10;
                        }
                        break;
                    case R.id.button_dialog_manager_syntactic_MT_predicative_right:
                        if (dialog.state.colorIndex == 4) {
                            dialog.state.value = -1;
                            dialog.state.colorIndex = -1;
                        } else {
                            dialog.state.value = 41;
                            dialog.state.colorIndex = 41 / 10;
                        }
                        SyntacticDialog.applyToFollowing(dialog, 4);
                        break;
                    case R.id.button_dialog_manager_syntactic_adjective_left:
                        // Each click prepends, so left texts accumulate across reopenings of the
                        // dialog with the newest outermost, because onCreate restores leftText
                        // from the cached state.
                        dialog.state.leftText = dialog.context.getString(R.string.syntactic_adjective_left) + dialog.state.leftText;
                        break;
                    case R.id.button_dialog_manager_syntactic_adjective_right:
                        // Right texts are appended, so the newest one ends up farthest from the
                        // word.
                        dialog.state.rightText = dialog.state.rightText + dialog.context.getString(R.string.syntactic_adjective_right);
                        break;
                    case R.id.button_dialog_manager_syntactic_adverbial_left:
                        dialog.state.leftText = dialog.context.getString(R.string.syntactic_adverbial_left) + dialog.state.leftText;
                        break;
                    case R.id.button_dialog_manager_syntactic_adverbial_right:
                        dialog.state.rightText = dialog.state.rightText + dialog.context.getString(R.string.syntactic_adverbial_right);
                        break;
                    case R.id.button_dialog_manager_syntactic_appositive_left:
                        dialog.state.leftText = dialog.context.getString(R.string.syntactic_appositive_left) + dialog.state.leftText;
                        break;
                    case R.id.button_dialog_manager_syntactic_appositive_right:
                        dialog.state.rightText = dialog.state.rightText + dialog.context.getString(R.string.syntactic_appositive_right);
                        break;
                    case R.id.button_dialog_manager_syntactic_complement_left:
                        dialog.state.leftText = dialog.context.getString(R.string.syntactic_syntactic_complement_left) + dialog.state.leftText;
                        break;
                    case R.id.button_dialog_manager_syntactic_complement_right:
                        dialog.state.rightText = dialog.state.rightText + dialog.context.getString(R.string.syntactic_syntactic_complement_right);
                        break;
                    case R.id.button_dialog_manager_syntactic_parenthetical_left:
                        dialog.state.leftText = dialog.context.getString(R.string.syntactic_parenthetical_left) + dialog.state.leftText;
                        break;
                    case R.id.button_dialog_manager_syntactic_parenthetical_right:
                        dialog.state.rightText = dialog.state.rightText + dialog.context.getString(R.string.syntactic_parenthetical_right);
                        break;
                    default:
                        // An id matched by neither switch only updates the count and returns
                        // without committing.
                        SyntacticDialog.recountPending();
                        return;
                }
                break;
        }
        // Reached by OK, role and text buttons; commit also dismisses the dialog, so each such
        // click closes it at once.
        SyntacticDialog.commit(dialog);
        // Counted after commit, because commit puts the state into the map this count reads and
        // sets its state to 1.
        SyntacticDialog.recountPending();
    }
}
