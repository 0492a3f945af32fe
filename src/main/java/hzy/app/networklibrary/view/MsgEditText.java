/*
 * Message input that inserts colored @mentions as spans carrying a user id and name. addAtSpan
 * writes the mention at the cursor and tags it with an AtSpan. getUserIdString and
 * getUserNameString both walk the spans sorted by start offset, so the two lists line up entry by
 * entry. onKeyDown removes a whole mention with one delete press when the cursor sits right at its
 * end.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Comparator;

import hzy.app.networklibrary.R;

/**
 * 消息输入框：支持插入 @某人，发送时取出被 @ 的 id 和昵称
 */
public class MsgEditText extends AppCompatEditText {

    public MsgEditText(Context context) {
        super(context);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param ateValue 名字前补的字符（已手输"@"时为空）
     */
    public void addAtSpan(String ateValue, String name, String id) {
        Editable editable = getEditableText();
        // getSelectionStart is -1 when there is no selection; clamping to 0 inserts at the
        // beginning instead.
        int start = Math.max(getSelectionStart(), 0);
        // The trailing space falls inside the span, and because the span is exclusive at its end,
        // text typed afterwards is not colored.
        String text = (ateValue == null ? "" : ateValue) + (name == null ? "" : name) + " ";
        editable.insert(start, text);
        int spanStart = start;
        // When no prefix is given and the user already typed "@", the span is widened to cover
        // that "@". Example: text "hi @", cursor 4, name "Tom": "Tom " goes in at 4 and the span
        // covers 3 to 8.
        if ((ateValue == null || ateValue.isEmpty()) && start > 0 && editable.charAt(start - 1) == '@') {
            spanStart = start - 1;
        }
        AtSpan span = new AtSpan(getResources().getColor(R.color.main_color), id, name);
        editable.setSpan(span, spanStart, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + text.length());
    }

    /**
     * 被 @ 的用户 id，逗号分隔，按文字中的顺序
     */
    public String getUserIdString() {
        StringBuilder sb = new StringBuilder();
        for (AtSpan span : getAtSpans()) {
            if (sb.length() > 0) sb.append(",");
            sb.append(span.userId);
        }
        return sb.toString();
    }

    /**
     * 被 @ 的昵称，逗号分隔，与 getUserIdString 一一对应
     */
    public String getUserNameString() {
        StringBuilder sb = new StringBuilder();
        for (AtSpan span : getAtSpans()) {
            if (sb.length() > 0) sb.append(",");
            sb.append(span.userName);
        }
        return sb.toString();
    }

    private AtSpan[] getAtSpans() {
        final Editable editable = getEditableText();
        // getSpans does not promise text order, so the spans are sorted by start offset to keep
        // ids and names in the order they appear.
        AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
        Arrays.sort(spans, new Comparator<AtSpan>() {
            @Override
            public int compare(AtSpan o1, AtSpan o2) {
                // Offsets are non-negative text indices, so the difference cannot overflow.
                return editable.getSpanStart(o1) - editable.getSpanStart(o2);
            }
        });
        return spans;
    }

    /**
     * 删除键落在 @ 的末尾时整段删除
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only applies when nothing is selected; a selected range is deleted the normal way.
        if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == getSelectionEnd()) {
            Editable editable = getEditableText();
            int cursor = getSelectionStart();
            // Of the spans touching the cursor, only one ending exactly there is removed. Example:
            // span 3 to 8, cursor 8: characters 3 to 8 are deleted and the key is consumed.
            for (AtSpan span : editable.getSpans(cursor, cursor, AtSpan.class)) {
                if (editable.getSpanEnd(span) == cursor) {
                    int start = editable.getSpanStart(span);
                    editable.removeSpan(span);
                    editable.delete(start, cursor);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The id and name travel with the span, so they stay attached to the mention text as the text
     * around it is edited.
     */
    private static class AtSpan extends ForegroundColorSpan {
        final String userId;
        final String userName;

        AtSpan(int color, String userId, String userName) {
            super(color);
            this.userId = userId;
            this.userName = userName;
        }
    }
}
