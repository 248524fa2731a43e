/*
 * Runs one of the subscription screen's button actions on its fragment, chosen by action. 0 closes
 * the screen, 1 starts a purchase for the selected plan tab, 2 opens the store's subscription
 * management page, 3 shows the terms page and any other value shows the policy page. Monthly and
 * yearly purchases go through the view model with a plan-specific listener, while lifetime builds
 * a one-time billing flow directly. Inside the with block, names like viewModel and selectedTab
 * resolve on the fragment, and invoke always returns Unit.
 */
package app.subscription

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.util.Log
import android.widget.Toast
import androidx.core.net.toUri
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.subscription.SubscriptionFragment
import app.function.ZeroArgFunction
import com.android.billingclient.api.BillingFlowParams

class SubscriptionAction(
    val fragment: SubscriptionFragment,
    val action: Int
) : ZeroArgFunction {

    override fun invoke(): Any? = with(fragment) {
        when (action) {
            0 -> dismiss()

            // A selectedTab outside 0 to 2 matches no branch, so nothing happens.
            1 -> when (selectedTab) {
                0 -> {
                    (activity as? MainActivity)?.apply {
                        // The begin event is logged only in release builds: a debuggable app has
                        // FLAG_DEBUGGABLE set, the masked value is then non-zero and logging is
                        // skipped.
                        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                            firebaseAnalytics.logEvent("EVENT_BEGIN_SUB_MONTH", null)
                        }
                    }
                    viewModel.launchSubscription(requireActivity(), monthlyListener)
                }

                1 -> {
                    (activity as? MainActivity)?.apply {
                        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                            firebaseAnalytics.logEvent("EVENT_BEGIN_SUB_YEAR", null)
                        }
                    }
                    viewModel.launchSubscription(requireActivity(), yearlyListener)
                }

                2 -> {
                    (activity as? MainActivity)?.apply {
                        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                            firebaseAnalytics.logEvent("EVENT_BEGIN_PURCHASE_LIFETIME", null)
                        }
                    }
                    val hostActivity = requireActivity()
                    // One-time purchase flow for the lifetime product
                    val productDetails = viewModel.lifetimeProductDetails.value
                    // If details for the lifetime product have not loaded, no flow is launched and
                    // only an error is logged.
                    if (productDetails == null) {
                        Log.e("BillingViewModel", "Could not find ProductDetails to make purchase.")
                    } else {
                        val flowParams = BillingFlowParams.newBuilder()
                        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        productParams.setProductDetails(productDetails)
                        // The flow carries exactly one product entry, the lifetime product.
                        flowParams.setProductDetailsParamsList(ArrayList(listOf(productParams.build())))
                        viewModel.billingClient.launchBillingFlow(hostActivity, flowParams.build())
                    }
                }
            }

            2 -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        "https://play.google.com/store/account/subscriptions".toUri()
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // When no app can handle the view intent, the user sees a short toast instead of a
                // crash.
                Toast.makeText(requireContext(), "Cant open the browser", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }

            3 -> showWebPage(
                getString(R.string.dialog_footer_term),
                "https://vendor.example/term"
            )

            else -> showWebPage(
                getString(R.string.dialog_footer_policy),
                "https://vendor.example/policy"
            )
        }
        Unit
    }
}
