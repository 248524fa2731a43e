package project

import ads.fragment.BaseAdFragment

/**
 * Premium pair (subscribed, lifetime) of a screen. Kind 0: the editor host holds its ads back
 * while either is true.
 */
class ProjectChangeHandler(val fragment: BaseAdFragment<*>, val kind: Int) : app.function.OneArgFunction {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val pair = value as Pair<*, *>
                fragment.adsPending = pair.first as Boolean || pair.second as Boolean
            }
        }
        return Unit
    }
}
