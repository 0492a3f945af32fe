package hzy.app.vodlibrary.musicanim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 音乐唱片：头像转动，音符向上飘出
 */
class MusicalNoteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val discImageView = ImageView(context)
    private val animators = ArrayList<Animator>()

    init {
        val size = (resources.displayMetrics.density * 44).toInt()
        addView(discImageView, LayoutParams(size, size, Gravity.BOTTOM or Gravity.END))
    }

    /**
     * 唱片中间的小圆头像
     */
    fun setImageUrl(url: String?) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(discImageView)
    }

    fun start() {
        if (animators.isNotEmpty()) {
            return
        }
        val rotation = ObjectAnimator.ofFloat(discImageView, "rotation", 0f, 360f)
        rotation.duration = 6000
        rotation.interpolator = LinearInterpolator()
        rotation.repeatCount = ValueAnimator.INFINITE
        rotation.start()
        animators.add(rotation)
        for (i in 0 until 3) {
            val note = TextView(context)
            note.text = "♪"
            note.setTextColor(Color.WHITE)
            note.alpha = 0f
            addView(note, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
            val distance = resources.displayMetrics.density * 60
            val set = AnimatorSet()
            val up = ObjectAnimator.ofFloat(note, "translationY", 0f, -distance)
            val left = ObjectAnimator.ofFloat(note, "translationX", 0f, -distance / 2)
            val fade = ObjectAnimator.ofFloat(note, "alpha", 1f, 0f)
            for (animator in listOf(up, left, fade)) {
                animator.repeatCount = ValueAnimator.INFINITE
            }
            set.playTogether(up, left, fade)
            set.duration = 3000
            set.startDelay = i * 1000L
            set.start()
            animators.add(set)
        }
    }

    fun cancel() {
        for (animator in animators) {
            animator.cancel()
        }
        animators.clear()
        discImageView.rotation = 0f
        for (i in childCount - 1 downTo 1) {
            removeViewAt(i)
        }
    }
}
