package repository

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.MutableStateFlow

/** The purchases the billing client last reported, subscriptions and one-time products together. */
class PurchaseRepository {
    val purchases = MutableStateFlow<List<Purchase>>(emptyList())
}
