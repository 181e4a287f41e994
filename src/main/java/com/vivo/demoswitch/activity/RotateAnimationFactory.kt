/*
 * Builds the endless spinner animation that BaseActivity's lazy rotateAnimation uses for its
 * loading overlay.
 */
package com.vivo.demoswitch.activity

import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

internal object RotateAnimationFactory : () -> RotateAnimation {
    override fun invoke(): RotateAnimation {
        // Makes one full turn around the view's centre every 1000 ms at a constant speed. It
        // repeats until cancelled and begins 10 ms after start.
        val rotateAnimation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 1000
        rotateAnimation.repeatCount = RotateAnimation.INFINITE
        rotateAnimation.fillAfter = true
        rotateAnimation.startOffset = 10
        return rotateAnimation
    }
}
