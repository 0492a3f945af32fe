/*
 * Title bar built in code. A left row holds a back icon and hidden back text, a title is centred
 * over the whole bar, and a right row holds edit and more icons and a text button, all hidden at
 * first. Every child is reachable through a getter, so callers show, fill and wire the right-hand
 * items themselves. Both back views call onBackPressed on the activity found by unwrapping the
 * context.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * 标题栏：左侧返回，中间标题，右侧编辑图标、更多图标、发表文字（后三者默认隐藏）
 */
public class LayoutHeader extends FrameLayout {
    private ImageView backImg;
    private TextView backText;
    private TextView title;
    private ImageView bianjiImg;
    private ImageView moreImg;
    private TextView fabiaoText;

    public LayoutHeader(Context context) {
        this(context, null);
    }

    public LayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp12 = dp(12);
        // Minimum height is 48dp. Icons are 48dp squares with 12dp padding, which leaves 24dp for
        // the image.
        setMinimumHeight(dp(48));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        backImg = new ImageView(context);
        backImg.setPadding(dp12, dp12, dp12, dp12);
        backImg.setImageResource(R.drawable.ic_back);
        backText = new TextView(context);
        backText.setText("返回");
        backText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        backText.setTextColor(getResources().getColor(R.color.black));
        backText.setPadding(dp12, 0, dp12, 0);
        backText.setVisibility(GONE);
        left.addView(backImg, new LinearLayout.LayoutParams(dp(48), dp(48)));
        left.addView(backText, new LinearLayout.LayoutParams(-2, dp(48)));
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT. The rows fill the height so that their
        // children centre vertically.
        addView(left, new LayoutParams(-2, -1, Gravity.START | Gravity.CENTER_VERTICAL));

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(getResources().getColor(R.color.black));
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // The title is centred in the frame, not between the side rows. Its width is capped at
        // 220dp, and longer text ends with an ellipsis.
        title.setMaxWidth(dp(220));
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(-2, -2, Gravity.CENTER));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // No image is set for the edit icon here, unlike the more icon.
        bianjiImg = new ImageView(context);
        bianjiImg.setPadding(dp12, dp12, dp12, dp12);
        bianjiImg.setVisibility(GONE);
        moreImg = new ImageView(context);
        moreImg.setPadding(dp12, dp12, dp12, dp12);
        moreImg.setImageResource(R.drawable.ic_more_title);
        moreImg.setVisibility(GONE);
        fabiaoText = new TextView(context);
        fabiaoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        fabiaoText.setTextColor(getResources().getColor(R.color.black));
        fabiaoText.setGravity(Gravity.CENTER);
        fabiaoText.setPadding(dp12, 0, dp12, 0);
        fabiaoText.setVisibility(GONE);
        right.addView(bianjiImg, new LinearLayout.LayoutParams(dp(48), dp(48)));
        right.addView(moreImg, new LinearLayout.LayoutParams(dp(48), dp(48)));
        right.addView(fabiaoText, new LinearLayout.LayoutParams(-2, dp(48)));
        addView(right, new LayoutParams(-2, -1, Gravity.END | Gravity.CENTER_VERTICAL));

        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no activity is found, tapping back does nothing.
                Activity activity = findActivity();
                if (activity != null) activity.onBackPressed();
            }
        };
        backImg.setOnClickListener(back);
        backText.setOnClickListener(back);
    }

    private Activity findActivity() {
        Context context = getContext();
        // Walks the ContextWrapper chain, for example a ContextThemeWrapper around an Activity,
        // until an Activity appears. It returns null once a context that is not a wrapper is
        // reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(float value) {
        // The result is truncated; for example, 12dp at density 2.75 is 33px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(String text) {
        title.setText(text == null ? "" : text);
    }

    /**
     * 浅色背景上用黑色字和黑色返回键
     */
    public void setBlackFont() {
        // Sets the three texts to black and the back and more icons to the resources used in the
        // constructor. This undoes changes callers made through the getters.
        int black = getResources().getColor(R.color.black);
        title.setTextColor(black);
        backText.setTextColor(black);
        fabiaoText.setTextColor(black);
        backImg.setImageResource(R.drawable.ic_back);
        moreImg.setImageResource(R.drawable.ic_more_title);
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public TextView getBackText() {
        return backText;
    }

    public ImageView getBianjiImg() {
        return bianjiImg;
    }

    public ImageView getMoreImg() {
        return moreImg;
    }

    public TextView getFabiaoText() {
        return fabiaoText;
    }
}
