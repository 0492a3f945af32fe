/*
 * Scroll container that sizes itself to its content up to a height read from layout attributes,
 * then scrolls past that height.
 */
package tortatec.hzy.app.main

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet

import tortatec.hzy.app.R

class MaxHeightNestScrollView constructor(context: Context, attrs: AttributeSet?=null) : NestedScrollView(context,attrs){
    private var maxHeight:Int = 0

    init {
        init(context,attrs)
    }

    private fun init(mContext : Context, attributeSet: AttributeSet?){
        val array =  mContext.obtainStyledAttributes(attributeSet ,R.styleable.MaxHeightNestScrollView)
        // Reads index 0 of the styleable array; if the attribute is absent it stays 0, which means
        // no cap.
        maxHeight = array.getLayoutDimension(0 ,0)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeightSpec = heightMeasureSpec
        // Replaces the parent's height spec entirely, so a 300px cap measures as AT_MOST 300.
        if (maxHeight >0) maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight ,MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, maxHeightSpec)
    }
}
