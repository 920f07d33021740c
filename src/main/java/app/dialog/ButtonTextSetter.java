/*
 * Copies a clicked Button's label into the given EditText; a click on a view that is not a Button
 * throws ClassCastException, and a null field ignores clicks.
 */
package app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public final class ButtonTextSetter implements View.OnClickListener {
    public final EditText textField;

    public ButtonTextSetter(EditText textField) {
        this.textField = textField;
    }

    @Override
    public final void onClick(View view) {
        if (textField != null) {
            textField.setText(((Button) view).getText().toString());
        }
    }
}
