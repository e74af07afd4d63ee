package app.fragment

import anim.AnimationBundle
import android.content.Context
import effect.OperationInfo

class EffectOperationInfo(
    r: SpecialOperation,
    b: Boolean
) : OperationInfo(r) {

    val isVisibilityChange = b
    var isComplete = false
    var animationInfo: AnimationBundle? = null

    fun getAnimationInfo(context: Context?): AnimationBundle? {
        // Valid only once isComplete is true. Before that, it throws instead of returning the
        // bundle.
        if (!isComplete) throw NullPointerException()
        return animationInfo
    }
}
