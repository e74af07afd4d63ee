package fragment

/** Gets the back stack of [manager] ready for a back gesture. */
class PrepareBackStackAction(val manager: FragmentManagerImpl) : Runnable {
    override fun run() {
        // Only sets the flag; running it again changes nothing.
        manager.backStackPrepared = true
    }
}
