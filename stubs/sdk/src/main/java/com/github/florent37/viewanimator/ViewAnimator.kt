// Stand-in for ViewAnimator (com.github.florent37.viewanimator): chains of property animations on views, run
// together with Android's AnimatorSet; each andAnimate step has its own duration, delay and interpolator.
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator

class AnimationListener {
    fun interface Start {
        fun onStart()
    }

    fun interface Stop {
        fun onStop()
    }
}

class AnimationBuilder internal constructor(private val viewAnimator: ViewAnimator, private val views: Array<out View>) {
    internal val animators = ArrayList<Animator>()
    internal var duration: Long? = null
    internal var startDelay: Long? = null
    internal var interpolator: Interpolator? = null

    private fun property(name: String, values: FloatArray) = apply {
        views.forEach { animators.add(ObjectAnimator.ofFloat(it, name, *values)) }
    }

    fun alpha(vararg alpha: Float) = property("alpha", alpha)

    fun scaleX(vararg scaleX: Float) = property("scaleX", scaleX)

    fun scaleY(vararg scaleY: Float) = property("scaleY", scaleY)

    fun rotation(vararg rotation: Float) = property("rotation", rotation)

    fun translationY(vararg y: Float) = property("translationY", y)

    /** Animates the layout width, in pixels. */
    fun width(vararg width: Float) = apply {
        views.forEach { view ->
            animators.add(ValueAnimator.ofFloat(*width).apply {
                addUpdateListener {
                    view.layoutParams?.let { lp -> lp.width = (it.animatedValue as Float).toInt(); view.layoutParams = lp }
                }
            })
        }
    }

    fun duration(duration: Long) = apply { this.duration = duration }

    fun startDelay(startDelay: Long) = apply { this.startDelay = startDelay }

    fun interpolator(interpolator: Interpolator) = apply { this.interpolator = interpolator }

    fun accelerate() = interpolator(AccelerateInterpolator())

    fun andAnimate(vararg views: View) = viewAnimator.addAnimationBuilder(views)

    fun onStart(listener: AnimationListener.Start) = apply { viewAnimator.startListener = listener }

    fun onStop(listener: AnimationListener.Stop) = apply { viewAnimator.stopListener = listener }

    fun start() = viewAnimator.start()
}

class ViewAnimator private constructor() {
    private val builders = ArrayList<AnimationBuilder>()
    private var animatorSet: AnimatorSet? = null
    internal var startListener: AnimationListener.Start? = null
    internal var stopListener: AnimationListener.Stop? = null

    internal fun addAnimationBuilder(views: Array<out View>) = AnimationBuilder(this, views).also { builders.add(it) }

    fun start(): ViewAnimator {
        val set = AnimatorSet()
        val all = ArrayList<Animator>()
        for (b in builders) {
            for (a in b.animators) {
                // A step with no duration keeps the Android animator's own default of 300 ms,
                // unlike ViewAnimator, which falls back to 3000 ms.
                b.duration?.let { a.duration = it }
                b.startDelay?.let { a.startDelay = it }
                b.interpolator?.let { a.interpolator = it }
                all.add(a)
            }
        }
        set.playTogether(all)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                startListener?.onStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                stopListener?.onStop()
            }
        })
        animatorSet = set
        set.start()
        return this
    }

    fun cancel() {
        animatorSet?.cancel()
    }

    companion object {
        @JvmStatic
        fun animate(vararg views: View): AnimationBuilder = ViewAnimator().addAnimationBuilder(views)
    }
}
