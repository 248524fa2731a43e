/*
 * Shows the settings bottom sheet: builds its view binding by hand, then wires the rows once the
 * view exists. inflateBinding checks each required child by id before building SettingsBinding,
 * and fails on the first one that is absent. setupViews watches the billing view model's
 * subscription and lifetime-purchase state, and uses it to show or hide the subscribe row and the
 * pro badge. Row taps do one of three things: post a fragment result, open outside pages, or call
 * restore and consume actions on the same BillingViewModel, which viewModels() scopes to this
 * fragment.
 */
package com.caldadex.drawanimation.ui.settings

import com.caldadex.drawanimation.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import badge.OwnedBadgeBinding
import ads.fragment.AdBottomSheetFragment
import com.google.android.gms.ads.AdView
import databinding.SettingsBinding
import com.caldadex.drawanimation.utils.combineLiveData
import util.setClickAction
import app.sticker.viewmodel.BillingViewModel

/**
 * Supplies the two hooks AdBottomSheetFragment declares: inflateBinding to build the binding and
 * setupViews to wire it up.
 */
class SettingsFragment : AdBottomSheetFragment<SettingsBinding>() {
    /**
     * viewModels() scopes this instance to this fragment, so it is separate from the one the
     * splash screen creates the same way.
     */
    private val viewModel: BillingViewModel by viewModels()

    /**
     * Builds SettingsBinding without generated code: inflates the layout unattached (attachToRoot
     * false), then checks each required child in a fixed order.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SettingsBinding {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // Each required child is looked up in turn; id holds the one reported when it is missing
        var id = R.id.adView
        val adView = ViewBindings.findChildViewById<AdView>(view, id)
        if (adView != null) {
            id = R.id.buttonRemoveAdBanner
            // This row is only checked for presence; it is not passed into the binding, and
            // neither are the later content and title lookups.
            if (ViewBindings.findChildViewById<TableRow>(view, id) != null) {
                id = R.id.linearLayout1
                val linearLayout1 = ViewBindings.findChildViewById<LinearLayout>(view, id)
                if (linearLayout1 != null) {
                    id = R.id.btnClose
                    val frameLayout1 = ViewBindings.findChildViewById<FrameLayout>(view, id)
                    if (frameLayout1 != null) {
                        id = R.id.imageView1
                        val imageView1 = ViewBindings.findChildViewById<ImageView>(view, id)
                        if (imageView1 != null) {
                            id = R.id.linearLayout2
                            val linearLayout2 = ViewBindings.findChildViewById<LinearLayout>(view, id)
                            if (linearLayout2 != null) {
                                id = R.id.imageView2
                                val imageView2 = ViewBindings.findChildViewById<ImageView>(view, id)
                                if (imageView2 != null) {
                                    id = R.id.badgeView
                                    val badgeView = ViewBindings.findChildViewById<View>(view, id)
                                    if (badgeView != null) {
                                        // The badge view is a nested layout, so it is wrapped in
                                        // its own OwnedBadgeBinding rather than kept as a plain
                                        // View.
                                        val ownedBadge = OwnedBadgeBinding.bind(badgeView)
                                        id = R.id.linearLayout3
                                        val linearLayout3 = ViewBindings.findChildViewById<LinearLayout>(view, id)
                                        if (linearLayout3 != null) {
                                            id = R.id.view_00cc
                                            // Presence-only check, like the earlier table row.
                                            if (ViewBindings.findChildViewById<TableRow>(view, id) != null) {
                                                id = R.id.view_00df
                                                val linearLayout4 =
                                                    ViewBindings.findChildViewById<LinearLayout>(view, id)
                                                if (linearLayout4 != null) {
                                                    id = R.id.imageView3
                                                    val imageView3 = ViewBindings.findChildViewById<ImageView>(view, id)
                                                    if (imageView3 != null) {
                                                        id = R.id.adContainer
                                                        val frameLayout2 =
                                                            ViewBindings.findChildViewById<FrameLayout>(view, id)
                                                        if (frameLayout2 != null) {
                                                            id = R.id.view_020d
                                                            val constraintLayout =
                                                                ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                                                            if (constraintLayout != null) {
                                                                id = R.id.content
                                                                if (ViewBindings.findChildViewById<ConstraintLayout>(
                                                                        view,
                                                                        id
                                                                    ) != null
                                                                ) {
                                                                    id = R.id.title
                                                                    if (ViewBindings.findChildViewById<TextView>(
                                                                            view,
                                                                            id
                                                                        ) != null
                                                                    ) {
                                                                        // The root must be a LinearLayout; any other root
                                                                        // type makes this cast throw ClassCastException.
                                                                        return SettingsBinding(
                                                                            view as LinearLayout, adView,
                                                                            linearLayout1, frameLayout1, imageView1,
                                                                            linearLayout2, imageView2, ownedBadge,
                                                                            linearLayout3, linearLayout4, imageView3,
                                                                            frameLayout2, constraintLayout
                                                                        )
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so id names the first missing child: if adView
        // exists but buttonRemoveAdBanner does not, the message names buttonRemoveAdBanner and no
        // later id is checked.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * releaseResources is called on the view model before any observer is attached.
     */
    override fun setupViews() {
        viewModel.releaseResources()
        // combineLiveData pairs the latest subscription and lifetime values, either of which may
        // be null; comparing with == true treats null as false. Example: subscribed true, owned
        // null keeps the subs row shown (isGone false) and shows the badge; owned true hides the
        // row and shows the badge. Observing with viewLifecycleOwner stops updates once the view
        // is destroyed.
        combineLiveData(viewModel.subscribedStatus, viewModel.lifetimeStatus).observe(
            viewLifecycleOwner
        ) { (subscribed, owned) ->
            binding.llSubs.isGone = owned == true
            binding.ivProBadge.isVisible = subscribed == true || owned == true
        }

        with(binding) {
            // The subscribe row and the pro badge post the same result, INITIAL_STATE (0) under
            // DESTINATION_ARG with key DESTINATION, for a listener registered on that key to
            // handle.
            llSubs.setClickAction {
                setFragmentResult(DESTINATION, bundleOf(DESTINATION_ARG to INITIAL_STATE))
            }
            ivProBadge.setClickAction {
                setFragmentResult(DESTINATION, bundleOf(DESTINATION_ARG to INITIAL_STATE))
            }
            llAbout.setClickAction { sendEmailToSupport(requireContext()) }
            // Passes this app's own package name, so the store page opened is the one for this
            // app.
            llRateUs.setClickAction { openGooglePlay(requireContext(), requireContext().packageName) }
            llPrivacyPolicy.setClickAction {
                openWebsite(
                    requireContext(), "https://app.example/privacy-policy"
                )
            }
            llTermsOfUse.setClickAction {
                openWebsite(
                    requireContext(), "https://app.example/terms-of-use"
                )
            }
            llRestore.setClickAction { viewModel.restorePurchases(requireContext()) }
            // Going through the activity's OnBackPressedDispatcher lets any registered back
            // callbacks run before the default back handling.
            btnBack.setClickAction { requireActivity().onBackPressedDispatcher.onBackPressed() }
            // The owned-badge row sits inside the nested badge binding, so it is reached through
            // frOwnedBadge.
            frOwnedBadge.llOwned.setClickAction { viewModel.consumePurchases(requireContext()) }
        }
    }

    companion object {
        /**
         * The value both the subscribe row and the pro badge send under DESTINATION_ARG.
         */
        const val INITIAL_STATE = 0
    }
}
