package viewmodel

/** State of a billing answer; LOADING until the store has answered. */
enum class BillingStatus { LOADING }
