package effect

import app.fragment.SpecialOperation

/** An operation on a fragment's view, as an effect sees it. */
open class OperationInfo(val operation: SpecialOperation) {
    /** Whether the view already has the visibility that the operation ends in. */
    fun isUnchanged(): Boolean = operation.view.visibility == operation.finalVisibility
}
