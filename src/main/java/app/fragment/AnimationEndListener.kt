package app.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

class AnimationEndListener(
    val container: ViewGroup,
    val isHide: Boolean,
    val operation: SpecialOperation,
    val effectRef: AnimatorEffect
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(anim: Animator) {
        // The view's transition in the container is ended first, on both the hide path and the show path.
        container.endViewTransition(operation.view)
        if (isHide) {
            operation.applyState()
        }
        operation.completeEffect(effectRef)
    }
}
