package app.fragment

import android.view.ViewGroup

class ContainerEffect(
    r: EffectOperationInfo
) : SpecialEffect() {

    /**
     * Kept from the constructor so that onCommit can check whether the operation is unchanged.
     */
    val operationInfo: EffectOperationInfo = r

    override fun onCommit(container: ViewGroup) {
        val simpleName = operationInfo
        if (simpleName.isUnchanged()) {
            simpleName.operation.completeEffect(this)
            return
        }
        val context = container.context
        simpleName.getAnimationInfo(context)?.animation?.let { simpleName.operation.view.startAnimation(it) }
        container.post(DispatchRunnable(0, container, this))
    }
}
