package app.fragment

import activity.BackEventInfo
import android.animation.AnimatorSet
import android.os.Build
import android.util.Log
import android.view.ViewGroup

class AnimatorEffect(
    r: EffectOperationInfo
) : SpecialEffect() {

    var animatorSet: AnimatorSet? = null
    val info: EffectOperationInfo = r

    override fun onCommit(container: ViewGroup) {
        // With no animator from onStart, there is nothing to play and the effect is done at once.
        val set = animatorSet ?: return info.operation.completeEffect(this)
        set.start()

        if (FragmentManagerCore.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation "
                .plus(info.operation)
                .plus(" has started."));
        }
    }

    override fun onProgress(backEvent: BackEventInfo, container: ViewGroup) {
        val set = animatorSet ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            set.currentPlayTime = (backEvent.progress * set.totalDuration).toLong()
        }
    }

    override fun onStart(container: ViewGroup) {
        val simpleName = info
        if (simpleName.isUnchanged()) {
            // For an unchanged operation, animatorSet stays null and animation setup is skipped.
            return
        }
        val context = container.context
        val animationInfo = simpleName.getAnimationInfo(context)
        // A missing bundle or animator leaves animatorSet null. A single animator is played in a set.
        this.animatorSet = animationInfo?.animator?.let { it as? AnimatorSet ?: AnimatorSet().apply { play(it) } }

        animatorSet?.addListener(AnimationEndListener(container, simpleName.operation.isHide, simpleName.operation, this))
    }
}
