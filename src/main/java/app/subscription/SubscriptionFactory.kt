package app.subscription

import com.caldadex.drawanimation.ui.subscription.SubscriptionFragment

/** The paywall sheet, as the screens open it. */
fun createSubscriptionFragment() = SubscriptionFragment()
