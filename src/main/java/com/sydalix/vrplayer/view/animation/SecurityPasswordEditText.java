/*
 * Builds six single-digit number boxes in a row and watches them all with one shared TextWatcher.
 * After each edit the boxes are scanned from left to right: the first empty box gets focus. Only
 * when every box is filled are the digits joined in order and passed to the listener.
 */
package com.sydalix.vrplayer.view.animation;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of one-digit boxes. Typing moves on to the first empty box; once all are filled the
 * listener gets the digits.
 */
public class SecurityPasswordEditText extends LinearLayout {
    private static final int NUM_COUNT = 6;
    private EditText[] mBoxes = new EditText[NUM_COUNT];
    private SecurityEditCompileListener mListener;

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onBoxChanged();
            }
        };
        for (int i = 0; i < NUM_COUNT; i++) {
            mBoxes[i] = new EditText(context);
            mBoxes[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            // LengthFilter(1) caps each box at one character, so the joined code is always six
            // characters long.
            mBoxes[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            mBoxes[i].setGravity(Gravity.CENTER);
            // One watcher serves all the boxes, because every change rescans the whole row
            // whichever box changed.
            mBoxes[i].addTextChangedListener(watcher);
            addView(mBoxes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setSecurityEditCompileListener(SecurityEditCompileListener listener) {
        mListener = listener;
    }

    private void onBoxChanged() {
        StringBuilder num = new StringBuilder();
        for (EditText box : mBoxes) {
            if (box.length() == 0) {
                // Clearing a middle box sends focus back to it, even when later boxes are filled.
                box.requestFocus();
                return;
            }
            num.append(box.getText());
        }
        // This runs on each change while all six boxes are filled, so 1, 2, 3, 4, 5, 6 gives
        // 123456. A listener must be set before the last box is filled.
        mListener.onNumCompleted(num.toString());
    }
}
