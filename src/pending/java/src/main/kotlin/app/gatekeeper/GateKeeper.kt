/*
 * Immutable pairing of a name with a Boolean, with data-class equality and copy.
 */
package app.gatekeeper

data class GateKeeper(
    val name: String,
    val value: Boolean
)
