/*
 * Draws a fixed row of cells over an EditText and reports edits to one listener. setFigures sets
 * both the cell count that onDraw divides the width by and the length filter that caps the text,
 * so the two always agree. The watcher added in the constructor forwards each change.
 * onSelectionChanged pins the caret to the end, so input only appends to or deletes from the tail.
 */
package com.talbelia.apemancore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input for a code of a fixed number of characters, drawn as one underlined cell per
 * character. Longer text is cut to the number of figures; reaching it calls onInputCompleted.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {

    private static final int DEFAULT_FIGURES = 6;

    private int figures;
    private OnVerificationCodeChangedListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Strokes scale with density: at density 3 the plain underline is 3px and the focused one
        // 6px.
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(density);
        linePaint.setColor(0xFFCCCCCC);
        focusLinePaint.setStrokeWidth(2 * density);
        focusLinePaint.setColor(getCurrentTextColor());
        // The background is dropped and the cursor hidden because onDraw paints the cells and
        // underlines itself.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        // Six cells unless setFigures is called later, which refilters and redraws.
        setFigures(DEFAULT_FIGURES);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made before a listener is set are not reported.
                if (listener != null) {
                    listener.onVerCodeChanged(s, start, before, count);
                    // Equality is enough because the length filter never lets the text grow past
                    // figures. Completion fires again on any later change that leaves the length
                    // at figures.
                    if (s.length() == figures) {
                        listener.onInputCompleted(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setFigures(int figures) {
        this.figures = figures;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        invalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Typing always goes at the end.
        CharSequence text = getText();
        // The guard stops recursion, since setSelection calls back here with the end position,
        // which then passes the check.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero or fewer figures would divide by zero in the cell width, so nothing is drawn, not
        // even the text.
        if (figures <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        // Example: 300px of inner width and 6 figures give 50px cells. The 7.5px gap is split on
        // both sides, leaving a 42.5px underline per cell.
        float cell = width / figures;
        float gap = cell * 0.15f;
        // The underline is raised by the thick stroke width so the focused line is not clipped at
        // the bottom edge.
        float bottom = getHeight() - getPaddingBottom() - focusLinePaint.getStrokeWidth();
        CharSequence text = getText() == null ? "" : getText();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres glyphs between the top padding and the underline. Ascent is negative, so
        // subtracting half of ascent plus descent moves the baseline down by half the glyph
        // height.
        float baseline = getPaddingTop() + (bottom - getPaddingTop()) / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < figures; i++) {
            float x0 = left + i * cell + gap / 2f;
            float x1 = left + (i + 1) * cell - gap / 2f;
            // The highlighted cell is the next one to fill. When the code is full, the index is
            // clamped to the last cell.
            boolean current = isFocused() && i == Math.min(text.length(), figures - 1);
            canvas.drawLine(x0, bottom, x1, bottom, current ? focusLinePaint : linePaint);
            if (i < text.length()) {
                String c = String.valueOf(text.charAt(i));
                float cw = textPaint.measureText(c);
                // Each character is centred horizontally on its own underline.
                canvas.drawText(c, (x0 + x1) / 2f - cw / 2f, baseline, textPaint);
            }
        }
    }
}
