/*
 * A horizontal compound view that inflates a price field between a minus button and a plus button,
 * then forwards every user action to a single PriceViewListener. A tap reports onClickMinusSign or
 * onClickPlus. A long press reports the start of a press, and the touch listener reports its end
 * when the finger lifts or the gesture is cancelled, so the listener can repeat a step while the
 * button is held. Edits to the price field are passed on unchanged through the three TextWatcher
 * methods. The view never changes the price itself, and events are dropped while no listener is
 * set.
 */
package io.bhex.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.bhex.app.R;

/**
 * 价格输入框: 中间是价格(edit_price), 两边是减、加一个价格精度的按钮; 按住不放时连续加减.
 */
public class PriceEditView extends LinearLayout {

    public interface PriceViewListener {
        void onClickPlus();

        void onClickMinusSign();

        void onPressPlusStart();

        void onPressPlusEnd();

        void onPressMinusSignStart();

        void onPressMinusSignEnd();

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private EditText editPrice;
    /**
     * Stays null until setPriceViewListener is called, which is why every forwarded event checks
     * it first.
     */
    private PriceViewListener listener;

    public PriceEditView(Context context) {
        this(context, null);
    }

    public PriceEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_price_edit_layout, this, true);
        editPrice = findViewById(R.id.edit_price);
        View minus = findViewById(R.id.price_minus);
        View plus = findViewById(R.id.price_plus);
        // Fires only when the gesture did not become a long press, because the long-click listener
        // consumes it.
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickMinusSign();
                }
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPlus();
                }
            }
        });
        minus.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPressMinusSignStart();
                }
                // Returning true consumes the long press, so the tap callback does not fire as
                // well when the finger lifts.
                return true;
            }
        });
        plus.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPressPlusStart();
                }
                return true;
            }
        });
        // Returns false so the button's own tap and long-press handling still receives every
        // event. The end callback fires on every release, including after a plain tap, so the
        // listener can get an end with no start.
        minus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null && isRelease(event)) {
                    listener.onPressMinusSignEnd();
                }
                return false;
            }
        });
        plus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null && isRelease(event)) {
                    listener.onPressPlusEnd();
                }
                return false;
            }
        });
        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * CANCEL counts as a release, so a press that slides away or is taken over by a parent view
     * still ends the repeat.
     */
    private static boolean isRelease(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
    }

    public void setPriceViewListener(PriceViewListener listener) {
        this.listener = listener;
    }

    public void setHintText(String hint) {
        editPrice.setHint(hint);
    }

    /**
     * Returns trimmed text, which is an empty string when the field is blank.
     */
    public String getPrice() {
        return editPrice.getText().toString().trim();
    }

    public void setPriceFocusableInTouchMode(boolean focusable) {
        editPrice.setFocusableInTouchMode(focusable);
    }
}
