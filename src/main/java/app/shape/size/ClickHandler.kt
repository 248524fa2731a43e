package app.shape.size

/** Click actions that need no owner. Kind 17: does nothing (a click that must only be swallowed). */
class ClickHandler(val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            17 -> {}
        }
    }
}
