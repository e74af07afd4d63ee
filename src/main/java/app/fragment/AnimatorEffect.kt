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
        // onStart must have set animatorSet by this point, or this throws a NullPointerException.
        animatorSet!!.start()

        if (FragmentManagerCore.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation "
                .plus(null)
                .plus(" has started."));
        }
    }

    override fun onProgress(backEvent: BackEventInfo, container: ViewGroup) {
        animatorSet!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            animatorSet!!.currentPlayTime = (backEvent.progress * animatorSet!!.totalDuration).toLong()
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
        // A missing bundle or animator leaves animatorSet null. An animator of any other type
        // throws ClassCastException.
        this.animatorSet = if(animationInfo != null) animationInfo.animator as AnimatorSet? else null

        animatorSet?.addListener(AnimationEndListener(container, simpleName.operation.isHide, simpleName.operation, this))
    }
}
