/*
 * Shows a paywall with monthly, yearly and lifetime plan cards, a buy button, a restore button and
 * four policy links that open in a web dialog. inflateBinding builds the view binding by hand and
 * fails fast if a required view is absent. setupViews shows a loading overlay, registers observers
 * on the view model's price and status LiveData, and wires up the clicks. Each data observer hands
 * the fragment and a distinct number to SubscriptionCallback, and the buy button does the same
 * with SubscriptionAction. selectTab keeps selectedTab and the selected state of each card group
 * in step.
 */
package com.caldadex.drawanimation.ui.subscription

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.custom_view.CustomLayoutPrice
import com.caldadex.drawanimation.ui.main.MainActivity
import base.BaseBindingFragment
import databinding.FragmentSubscriptionBinding
import app.listener.WebDialogFragment
import app.function.OneArgFunction
import com.android.billingclient.api.ProductDetails
import app.util.ProjectUtils
import util.setClickAction
import app.sticker.viewmodel.BillingViewModel
import app.sticker.components.FunctionObserver
import app.subscription.SubscriptionAction
import app.subscription.SubscriptionCallback

class SubscriptionFragment : BaseBindingFragment<FragmentSubscriptionBinding>() {

    /**
     * Scoped to this fragment through viewModels(), so it survives configuration changes but is
     * not shared with other fragments.
     */
    val viewModel: BillingViewModel by viewModels()

    @JvmField var monthlyListener: ProductDetails? = null
    @JvmField var yearlyListener: ProductDetails? = null

    /**
     * Shares its name with the binding's loading overlay, but it is a separate nullable function
     * holder, and the local val in inflateBinding shadows it there.
     */
    @JvmField var loadingHolder: OneArgFunction? = null

    companion object {
        const val INITIAL_TAB = 0
    }

    /**
     * Tab indexes follow the group order in selectTab: 0 monthly, 1 yearly, 2 lifetime; so the
     * lifetime plan starts out chosen.
     */
    var selectedTab = 2

    /**
     * Inflates without attaching to the container, then looks up every required child in turn;
     * missingId always names the lookup in progress, so the error can report it.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSubscriptionBinding {
        val view = inflater.inflate(R.layout.fragment_subscription, container, false)
        // id of the view being looked up, reported when it is missing
        var missingId = R.id.btnClose
        // Any null lookup jumps out of run through return@run and falls through to the throw; if
        // all succeed, the inline lambda's plain return leaves inflateBinding directly with the
        // binding.
        run {
            val restoreButton = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@run
            missingId = R.id.createButton
            val termsButton = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.lifetimeCard
            val lifetimeCard = ViewBindings.findChildViewById<CustomLayoutPrice>(view, missingId) ?: return@run
            missingId = R.id.monthlyCard
            val monthlyCard = ViewBindings.findChildViewById<CustomLayoutPrice>(view, missingId) ?: return@run
            missingId = R.id.privacyButton
            val privacyButton = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.refundButton
            val refundButton = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.cancelButton
            val cancelButton = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.yearlyCard
            val yearlyCard = ViewBindings.findChildViewById<CustomLayoutPrice>(view, missingId) ?: return@run
            // optional guidelines
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
            missingId = R.id.view_01f9
            // These views must exist, but they are checked only and are not passed to the binding.
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.progressLoading
            val loadingHolder = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.view_0225
            val buyButton = ViewBindings.findChildViewById<TableRow>(view, missingId) ?: return@run
            missingId = R.id.bestValueBadge
            val bestValueBadge = ViewBindings.findChildViewById<TableRow>(view, missingId) ?: return@run
            missingId = R.id.view_0244
            ViewBindings.findChildViewById<LottieAnimationView>(view, missingId) ?: return@run
            missingId = R.id.view_037a
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.lifetimeTitle
            val lifetimeTitle = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.monthlyTitle
            val monthlyTitle = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.lifetimeSubtitle
            val lifetimeSubtitle = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.monthlyNote
            val monthlyNote = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.yearlyNote
            val yearlyNote = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.lifetimeFooter
            val lifetimeFooter = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.yearlyTitle
            val yearlyTitle = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.yearlyFooter
            val yearlyFooter = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            // Arguments are positional and must match the binding constructor's order; buyButton
            // is looked up early but goes last; the cast means the layout root must be a
            // ConstraintLayout.
            return FragmentSubscriptionBinding(
                view as ConstraintLayout, restoreButton,
                termsButton, lifetimeCard, monthlyCard, privacyButton, refundButton,
                cancelButton, yearlyCard, loadingHolder, bestValueBadge, lifetimeTitle,
                monthlyTitle, lifetimeSubtitle, monthlyNote, yearlyNote, lifetimeFooter,
                yearlyTitle, yearlyFooter, buyButton,
            )
        }
        // Reached only after a failed lookup; getResourceName turns the numeric id into its full
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun setupViews() {
        // The overlay stays up until proStatus emits, because that observer calls hideLoading.
        binding.loadingHolder.visibility = View.VISIBLE
        viewModel.releaseResources()

        viewModel.yearlyPrice.observe(viewLifecycleOwner, FunctionObserver(0, SubscriptionCallback(this, 3)))
        viewModel.monthlyPrice.observe(viewLifecycleOwner, FunctionObserver(0, SubscriptionCallback(this, 2)))
        viewModel.lifetimeProductDetails.observe(viewLifecycleOwner, FunctionObserver(0, SubscriptionCallback(this, 0)))
        // Any proStatus value hides the overlay, whatever it is.
        viewModel.proStatus.observe(viewLifecycleOwner) { hideLoading() }
        // The subscribed and lifetime statuses are merged into one LiveData, so a single callback
        // handles both.
        ProjectUtils.combineLiveData(
            viewModel.subscribedStatus,
            viewModel.lifetimeStatus,
        ).observe(viewLifecycleOwner, FunctionObserver(0, SubscriptionCallback(this, 1)))

        // only logged when the app is not debuggable
        val mainActivity = activity as? MainActivity
        // The flag test masks FLAG_DEBUGGABLE out of the flags bitmask; a host that is not
        // MainActivity also skips logging, because of the safe cast.
        if (mainActivity != null && (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0)
            mainActivity.firebaseAnalytics.logEvent("EVENT_OPEN_SUB", null)

        // init
        binding.apply {
            restoreButton.setClickAction { viewModel.restoreProPurchase() }
            // Runs before the card listeners are set, so the lifetime card shows as selected and
            // the badge is hidden from the start.
            selectTab(2)
            buyButton.setClickAction(SubscriptionAction(this@SubscriptionFragment, 1))

            // Each card passes the index of its own group in selectTab, so a tap highlights that
            // card and updates selectedTab.
            monthlyCard.setOnClickListener { view -> selectTab(0) }
            yearlyCard.setOnClickListener { view -> selectTab(1) }
            lifetimeCard.setOnClickListener { view -> selectTab(2) }

            // Titles are fixed English strings, while the URLs come from string resources.
            termsButton.setClickAction { showWebPage("Terms of Use", getString(R.string.terms_url)) }
            refundButton.setClickAction { showWebPage("Refund Policy", getString(R.string.refund_url)) }
            cancelButton.setClickAction { showWebPage("Cancel", getString(R.string.cancel_url)) }
            privacyButton.setClickAction { showWebPage("Privacy Policy", getString(R.string.privacy_url)) }
        }
    }

    /**
     * GONE also removes the overlay from layout, unlike INVISIBLE.
     */
    fun hideLoading() {
        binding.loadingHolder.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    /**
     * The URL and title travel in the dialog's arguments under "URL_STRING" and "TITLE"; the
     * class's simple name is used as the fragment tag on the parent manager.
     */
    fun showWebPage(title: String, url: String) {
        val webDialogFragment = WebDialogFragment().apply {
            arguments = Bundle().apply {
                putString("URL_STRING", url)
                putString("TITLE", title)
            }
        }
        webDialogFragment.show(parentFragmentManager, WebDialogFragment::class.simpleName)
    }

    /**
     * Example: tab 1 sets isSelected false on the monthly views, true on the four yearly views and
     * false on the lifetime views, and shows the badge; a tab outside 0..2 deselects every group.
     */
    fun selectTab(tab: Int) {
        selectedTab = tab
        binding.apply {
            arrayListOf(
                arrayListOf(monthlyCard, monthlyTitle, monthlyNote),
                arrayListOf(yearlyCard, yearlyTitle, yearlyNote, yearlyFooter),
                arrayListOf(lifetimeCard, lifetimeTitle, lifetimeSubtitle, lifetimeFooter),
            ).forEachIndexed { index, views ->
                val isSelected = index == tab
                views.forEach { view -> view.isSelected = isSelected }
            }
            // INVISIBLE keeps the badge's space, so the layout does not shift when the lifetime
            // plan is chosen.
            bestValueBadge.visibility = if (tab == 2) View.INVISIBLE else View.VISIBLE
        }
    }
}
