/*
 * Starts the operation view's animation if one exists, then posts a kind 0 DispatchRunnable that
 * ends the view transition and completes the effect; unchanged operations complete at once.
 */
package app.fragment

import android.view.ViewGroup

class ContainerEffect(
    operationInfo: EffectOperationInfo
) : SpecialEffect() {

    val operationInfo: EffectOperationInfo = operationInfo

    override fun onCommit(container: ViewGroup) {
        if (operationInfo.isUnchanged()) {
            operationInfo.operation.completeEffect(this)
            return
        }
        operationInfo.getAnimationInfo(container.context)?.animation?.let { operationInfo.operation.view.startAnimation(it) }
        container.post(DispatchRunnable(0, container, this))
    }
}
