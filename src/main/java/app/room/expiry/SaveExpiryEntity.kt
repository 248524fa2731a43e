/*
 * Immutable record of an id, a type and an expiry time with value equality: equals and hashCode
 * both use all three fields, so two entities match only when id, type and expiryTime all agree.
 */
package app.room.expiry

class SaveExpiryEntity(
    val id: String,
    val type: String,
    val expiryTime: Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveExpiryEntity) return false
        return id == other.id && expiryTime == other.expiryTime && type == other.type
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + expiryTime.hashCode()
        return result * 31 + type.hashCode()
    }

    override fun toString(): String =
        "SaveExpiryEntity(id=$id, expiryTime=$expiryTime, type=$type)"
}
