package futures

import com.google.common.util.concurrent.AbstractFuture

/** A future that its owner completes with a value or an exception. */
class SettableResult : AbstractFuture<Any?>() {
    public override fun set(value: Any?): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)
}
