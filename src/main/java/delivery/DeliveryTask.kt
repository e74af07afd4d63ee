package delivery

/** A delivery waiting for upload to the transport target that its holder names. */
class DeliveryTask(val transportHolder: Holder) {
    /**
     * Names the target by its transport context, which may be null.
     */
    class Holder(val transportContext: Any?)
}
