/*
 * A vertical LinearLayout that inflates view_input_layout into itself and keeps its EditText and
 * error TextView. Every other method forwards to one of those two views.
 */
package io.bhex.app.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.bhex.app.R;

/**
 * An input field with its error line below it. Input mode 2 is a password field; setError("")
 * hides the error line.
 */
public class InputView extends LinearLayout {

    /**
     * Any other mode value gives plain text input.
     */
    public static final int MODE_PASSWORD = 2;

    private EditText editText;
    private TextView errorText;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the layout's views as children of this view, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_input_layout, this, true);
        editText = (EditText) findViewById(R.id.input_view_edit);
        errorText = (TextView) findViewById(R.id.input_view_error);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputString() {
        // Leading and trailing spaces are dropped, so input of only spaces reads as empty.
        return editText.getText().toString().trim();
    }

    public void setInputString(String text) {
        editText.setText(text);
        // Places the cursor after the new text so typing continues at its end.
        editText.setSelection(editText.getText().length());
    }

    public void setInputHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputMode(int mode) {
        if (mode == MODE_PASSWORD) {
            // The password variation takes effect only when combined with TYPE_CLASS_TEXT, which
            // gives a masked text field.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void addTextWatch(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setError(String error) {
        errorText.setText(error);
        // Null and empty both set GONE, so the hidden line takes no space below the field.
        errorText.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    public void setPaddingLeft(int left) {
        editText.setPadding(left, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
    }

    public void setPaddingRight(int right) {
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), right, editText.getPaddingBottom());
    }
}
