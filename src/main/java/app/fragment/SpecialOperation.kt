package app.fragment

import android.view.View

/** Moves a fragment's [view] to [finalVisibility]; its effects report when they are done. */
class SpecialOperation(val view: View, val finalVisibility: Int) {
    val completedEffects = ArrayList<SpecialEffect>()

    /**
     * Only GONE counts as hiding; INVISIBLE does not.
     */
    val isHide: Boolean
        get() = finalVisibility == View.GONE

    fun applyState() {
        view.visibility = finalVisibility
    }

    fun completeEffect(effect: SpecialEffect) {
        // Duplicates are kept, so an effect completed twice appears twice.
        completedEffects.add(effect)
    }
}
