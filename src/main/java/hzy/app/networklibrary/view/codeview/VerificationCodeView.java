/*
 * Code entry shown as a row of boxes, one character per box, with a transparent EditText laid over
 * the row. The EditText holds the real text, capped at vcv_number digits (default 4). Its
 * TextWatcher copies each character into its box after every change and then notifies the
 * listener. Callers register with setInputCompleteListener and read the text with getInputContent.
 */
package hzy.app.networklibrary.view.codeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * 验证码 / 密码格子输入：一排格子，每格一位数字，填满时回调 inputComplete，删除时回调 deleteContent
 */
public class VerificationCodeView extends FrameLayout {
    private final TextView[] boxes;
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        // The box count, which is also the length cap and the length that counts as complete.
        int number = ta.getInteger(R.styleable.VerificationCodeView_vcv_number, 4);
        ta.recycle();
        // 44dp in pixels; used for the box height and the EditText height, with margins of size /
        // 6 on each side of a box.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        LinearLayout boxLayout = new LinearLayout(context);
        boxes = new TextView[number];
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(getResources().getColor(R.color.black));
            box.setBackgroundResource(R.drawable.corner_dp2_gray_f5);
            // Zero width with weight 1 splits the row evenly among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1f);
            lp.leftMargin = lp.rightMargin = size / 6;
            boxLayout.addView(box, lp);
            boxes[i] = box;
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        addView(boxLayout, new LayoutParams(-1, -2));

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and no cursor, so only the boxes show digits. The EditText, added after
        // the boxes and drawn above them, still takes the taps and the keyboard input.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Capping the length at number keeps each character index within the boxes array.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        editText.addTextChangedListener(new TextWatcher() {
            private int lastLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length before the change; afterTextChanged compares against it to tell a
                // deletion from an insertion.
                lastLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every box is rewritten on each change. Example: number 4, text "27" gives "2",
                // "7", "", "".
                for (int i = 0; i < boxes.length; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Boxes are already updated, so a missing listener only skips the callbacks.
                if (inputCompleteListener == null) return;
                // Any shrink calls deleteContent, even when the boxes were not full. Reaching full
                // length without shrinking calls inputComplete. Example: lastLength 3 and now 4 of
                // 4 boxes.
                if (s.length() < lastLength) {
                    inputCompleteListener.deleteContent();
                } else if (s.length() == boxes.length) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
        // Full width and box height, so the EditText covers the whole row.
        addView(editText, new LayoutParams(-1, size));
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }
}
