package app.fragment

import activity.BackEventInfo
import android.animation.AnimatorSet
import android.os.Build
import android.util.Log
import android.view.ViewGroup

class AnimatorEffect(
    info: EffectOperationInfo
) : SpecialEffect() {

    var animatorSet: AnimatorSet? = null
    val info: EffectOperationInfo = info

    override fun onCommit(container: ViewGroup) {
        // With no animator from onStart, there is nothing to play and the effect is done at once.
        val set = animatorSet ?: return info.operation.completeEffect(this)
        set.start()

        if (FragmentManagerCore.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Animator from operation ${info.operation} has started.")
        }
    }

    override fun onProgress(backEvent: BackEventInfo, container: ViewGroup) {
        val set = animatorSet ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            set.currentPlayTime = (backEvent.progress * set.totalDuration).toLong()
        }
    }

    override fun onStart(container: ViewGroup) {
        if (info.isUnchanged()) {
            // For an unchanged operation, animatorSet stays null and animation setup is skipped.
            return
        }
        val animationInfo = info.getAnimationInfo(container.context)
        // A missing bundle or animator leaves animatorSet null. A single animator is played in a set.
        this.animatorSet = animationInfo?.animator?.let { it as? AnimatorSet ?: AnimatorSet().apply { play(it) } }

        animatorSet?.addListener(AnimationEndListener(container, info.operation.isHide, info.operation, this))
    }
}
