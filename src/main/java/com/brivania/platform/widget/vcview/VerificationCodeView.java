/*
 * Builds a row of equal-width TextView boxes and lays a transparent EditText of the same size over
 * them. Every text change is copied character by character into the boxes and then reported to the
 * listener. A full-length code is also reported through onComplete. setEmpty drives the same path
 * with empty text.
 */
package com.brivania.platform.widget.vcview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Code input drawn as one box per digit. The digits are typed into a see-through EditText lying
 * over the boxes; android:maxLength in the layout sets the number of boxes (6 if absent). When
 * every box is filled the listener's onComplete gets the code.
 */
public class VerificationCodeView extends FrameLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView[] boxes;
    private final EditText editText;
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read from the android namespace; a layout without it, or null attrs,
        // gives 6 boxes.
        int length = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout boxRow = new LinearLayout(context);
        boxes = new TextView[length];
        for (int i = 0; i < length; i++) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setCornerRadius(4 * density);
            // The stroke is one dp truncated to whole pixels, e.g. density 2.75 gives 2px.
            frame.setStroke((int) density, Color.parseColor("#ff999999"));
            boxes[i] = new TextView(context);
            boxes[i].setBackground(frame);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(Color.parseColor("#ff333333"));
            boxes[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            // Width 0 with weight 1 splits the row evenly between the boxes; the margins add 4dp
            // on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            boxRow.addView(boxes[i], params);
        }
        addView(boxRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setBackground(null);
        // Transparent text, no cursor and no background leave only the boxes visible.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the text at the number of boxes, so afterTextChanged never sees more
        // characters than there are boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // All boxes are rewritten on every change, so deleting a digit also clears its
                // box.
                for (int i = 0; i < boxes.length; i++) {
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // The boxes update even without a listener; only the reports are skipped.
                if (onCodeFinishListener == null) {
                    return;
                }
                onCodeFinishListener.onTextChange(VerificationCodeView.this, code);
                // onComplete fires each time the text reaches full length, so deleting a digit and
                // typing it again reports the code again.
                if (code.length() == boxes.length) {
                    onCodeFinishListener.onComplete(VerificationCodeView.this, code);
                }
            }
        });
        // Added after boxRow, so the EditText sits on top and receives touches and focus.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    /**
     * Clears the boxes after a code was refused, ready for the next one.
     */
    public void setEmpty() {
        // setText triggers afterTextChanged, which clears every box and reports an empty string
        // through onTextChange; requestFocus keeps typing aimed at the hidden field.
        editText.setText("");
        editText.requestFocus();
    }

    public interface OnCodeFinishListener {
        void onComplete(View view, String content);

        void onTextChange(View view, String content);
    }
}
