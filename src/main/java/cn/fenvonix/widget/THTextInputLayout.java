/*
 * Adds an optional clear button to a Material TextInputLayout. It captures the FrameLayout that
 * holds the input and listens to the EditText for text and focus changes. These changes set
 * clearVisible and request layout, and each measure and layout pass then runs updateClearButton,
 * which creates the ImageButton on first need and shows or hides it. The button shows only when
 * clearing is enabled, the field has focus and text, and both the frame and the EditText exist.
 */
package cn.fenvonix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.material.textfield.TextInputLayout;

public class THTextInputLayout extends TextInputLayout implements TextWatcher, View.OnFocusChangeListener {
    private FrameLayout inputLayout;
    private Drawable clearDrawable;
    private ImageButton clearButton;
    /**
     * clearEnabled comes from the clearEnable attribute or setClearVisiblityEnabled; clearVisible
     * follows focus plus non-empty text.
     */
    private boolean clearEnabled, clearVisible;
    private Drawable iconDrawable, hintDrawable;

    public THTextInputLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public THTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public THTextInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WIDGET_THTextInputLayout, defStyle, 0);
            clearEnabled = array.getBoolean(R.styleable.WIDGET_THTextInputLayout_clearEnable, false);
            clearDrawable = array.getDrawable(R.styleable.WIDGET_THTextInputLayout_clearDrawable);
            array.recycle();
        }
    }

    /**
     * Runs before every measure and layout. The button is built once, aligned right and vertically
     * centred in the input frame with a transparent background, and afterwards only toggled
     * between VISIBLE and GONE.
     */
    private void updateClearButton() {
        if (isClearEnable()) {
            if (clearButton == null) {
                FrameLayout inputLayout = getInputLayout();
                clearButton = new ImageButton(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                clearButton.setLayoutParams(lp);
                clearButton.setBackgroundColor(0x00FFFFFF);
                clearButton.setImageDrawable(clearDrawable);
                inputLayout.addView(clearButton);
                clearButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearText();
                    }
                });
            }
            clearButton.setVisibility(VISIBLE);
        } else if (clearButton != null && clearButton.getVisibility()==VISIBLE) {
            clearButton.setVisibility(GONE);
        }
    }

    /**
     * setText("") also fires afterTextChanged, which recomputes clearVisible from the now empty
     * text and requests layout, so the button is hidden.
     */
    void clearText() {
        if (isClearEnable()) {
            getEditText().setText("");
            clearVisible = false;
        }
    }

    @Override
    public void addView(View child) {
        // inputLayout has no field initializer, so a FrameLayout recorded while the superclass
        // constructor is still running is kept; a later FrameLayout added through this overload
        // replaces it.
        if (child instanceof FrameLayout) {
            inputLayout = (FrameLayout) child;
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText) {
            EditText e = (EditText) child;
            // Removing before adding keeps this watcher registered only once even if the same
            // EditText is added again; setOnFocusChangeListener replaces any focus listener the
            // EditText already had.
            e.removeTextChangedListener(this);
            e.addTextChangedListener(this);
            e.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean has = getEditText()!=null && !TextUtils.isEmpty(getEditText().getText());
        if (getEditText()!=null) {
            // Text alone does not show the button; the field must also have focus.
            clearVisible = has && getEditText().hasFocus();
            requestLayout();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public FrameLayout getInputLayout() {
        return inputLayout;
    }

    public boolean isClearEnable() {
        // This one check gates both showing the button and clearing text, so clearText does
        // nothing while the button is hidden.
        return clearEnabled && clearVisible && getInputLayout() != null && getEditText()!=null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getEditText()!=null) {
            getEditText().removeTextChangedListener(this);
            // The text watcher is attached only when clearing is enabled, but the focus listener
            // is attached always, so focus changes still update clearVisible.
            if (clearEnabled) {
                getEditText().addTextChangedListener(this);
            }
            getEditText().setOnFocusChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getEditText()!=null) {
            getEditText().removeTextChangedListener(this);
            getEditText().setOnFocusChangeListener(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        boolean has = focus && (getEditText()!=null && !TextUtils.isEmpty(getEditText().getText()));
        // Same as clearVisible = has, since has already requires focus.
        if (focus && has) {
            clearVisible = true;
        } else {
            clearVisible = false;
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateClearButton();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Updated before super so that a button added or shown here is measured in the same pass.
        updateClearButton();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any change resets clearVisible, so after enabling, the button stays hidden until the next
     * text or focus change; the watcher is re-registered to match the new setting.
     */
    public void setClearVisiblityEnabled(boolean enable) {
        if (clearEnabled != enable) {
            clearEnabled = enable;
            if (!clearEnabled && clearVisible) {
                getEditText();
            }
            clearVisible = false;
            if (getEditText() != null) {
                getEditText().removeTextChangedListener(this);
                if (clearEnabled) {
                    getEditText().addTextChangedListener(this);
                }
            }
            updateClearButton();
        }
    }
}
