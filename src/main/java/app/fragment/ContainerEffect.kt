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
            throw NullPointerException()
        }
        val context = container.context
        throw NullPointerException()
    }
}
