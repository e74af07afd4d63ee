/*
 * Holds an operation's animation bundle and visibility flag; reading the bundle through
 * getAnimationInfo throws NullPointerException until isComplete is true.
 */
package app.fragment

import anim.AnimationBundle
import android.content.Context
import effect.OperationInfo

class EffectOperationInfo(
    operation: SpecialOperation,
    val isVisibilityChange: Boolean
) : OperationInfo(operation) {

    var isComplete = false
    var animationInfo: AnimationBundle? = null

    fun getAnimationInfo(context: Context?): AnimationBundle? {
        if (!isComplete) throw NullPointerException()
        return animationInfo
    }
}
