/*
 * Text view that can draw bold and show a given background while selected. The two flag setters,
 * setImgResource and setSelected all call updateBySelected, which reads isSelected() again.
 * Because of this, the order in which flags, image and selection are set does not matter.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 文字控件：可随选中状态加粗、切换背景（如 tab 文字）
 */
public class TextViewApp extends AppCompatTextView {
    private boolean boldBySelected = false;
    private boolean setBgBySelected = false;
    /**
     * Background resource used while selected; 0 means none.
     */
    private int imgResource = 0;

    public TextViewApp(Context context) {
        super(context);
    }

    public TextViewApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewApp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isBoldBySelected() {
        return boldBySelected;
    }

    public void setBoldBySelected(boolean boldBySelected) {
        this.boldBySelected = boldBySelected;
        updateBySelected();
    }

    public boolean isSetBgBySelected() {
        return setBgBySelected;
    }

    public void setSetBgBySelected(boolean setBgBySelected) {
        this.setBgBySelected = setBgBySelected;
        updateBySelected();
    }

    /**
     * 选中时的背景
     */
    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
        updateBySelected();
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so that isSelected() inside updateBySelected already returns the new
        // state.
        super.setSelected(selected);
        updateBySelected();
    }

    /**
     * A flag that is off leaves its property untouched. After setBgBySelected(false), whatever
     * background was last set stays.
     */
    private void updateBySelected() {
        if (boldBySelected) {
            getPaint().setFakeBoldText(isSelected());
            invalidate();
        }
        if (setBgBySelected) {
            // Unselected sets resource 0, which removes any background, including one set in XML.
            setBackgroundResource(isSelected() ? imgResource : 0);
        }
    }
}
