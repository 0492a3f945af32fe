/*
 * A custom switch view that draws a rounded track and a white knob based on its checked state. A
 * click runs toggle, which flips the state, redraws and then notifies the listener. setChecked
 * changes the state and redraws without notifying, so code can sync the view without firing its
 * own callback.
 */
package hzy.app.networklibrary.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换，切换时回调 OnToggleChanged；setChecked 不回调
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private boolean checked;
    private OnToggleChanged onToggleChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable and bound to toggle here, so every instance responds to taps without
        // extra setup.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        // The flag is flipped before the listener runs, so the listener receives the new value.
        checked = !checked;
        invalidate();
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp, but resolveSize honors EXACTLY and AT_MOST specs from the
        // parent.
        int w = resolveSize((int) (50 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // The track keeps a 5:3 ratio. With a height of 30 px its width is at most 50 px, and in a
        // wider view it sits against the right edge starting at left.
        float w = Math.min(getWidth(), h * 5 / 3);
        float left = getWidth() - w;
        rect.set(left, 0, getWidth(), h);
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is inset 2 px from the track's half height. With a width of 50 and a height of
        // 30, the center is at 35 when checked and at 15 when unchecked.
        float radius = h / 2 - 2;
        float cx = checked ? getWidth() - h / 2 : left + h / 2;
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
