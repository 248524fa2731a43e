/*
 * Shows the onboarding screen: it inflates the layout, binds its views by hand, and keeps the next
 * button hidden behind a spinner while the lifetime billing status is LOADING. Once that status is
 * anything else, the button appears. Tapping it logs a finish event in non-debuggable builds and
 * hands a new HomeFragment to the activity. `setupViews` reads `binding`, so it relies on
 * `inflateBinding` having already produced it.
 */
package com.caldadex.drawanimation.ui.onboarding

import adapter.OnBoardingPagerAdapter
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import ads.fragment.BaseAdFragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import databinding.OnBoardingBinding
import androidx.lifecycle.Observer
import com.caldadex.drawanimation.utils.combineLiveData
import util.setClickAction
import viewmodel.BillingStatus
import app.sticker.viewmodel.BillingViewModel

class OnBoardingFragment : BaseAdFragment<OnBoardingBinding>() {
	private val viewModel: BillingViewModel by viewModels()
	private var nativeAd: NativeAd? = null
	private var buttonMode = ButtonMode.NEXT

	override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): OnBoardingBinding {
		val view = inflater.inflate(R.layout.fragment_on_boarding, parent, false)
		// `missingId` is set just before each lookup, so a failed lookup leaves it naming the view
		// that was absent. For example, if `nextButton` is not found, the exception reports
		// `R.id.nextButton`.
		var missingId = R.id.colorCvPalette
		val adContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.colorCvPalette)
		if (adContainer != null) {
			missingId = R.id.nextButton
			val nextButton = ViewBindings.findChildViewById<TextView>(view, R.id.nextButton)
			if (nextButton != null) {
				missingId = R.id.adContainer
				val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.adContainer)
				if (contentLayout != null) {
					missingId = R.id.progressLoading
					val backgroundLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.progressLoading)
					if (backgroundLayout != null) {
						missingId = R.id.view_0244
						// This view is only checked for presence; it is not passed into the
						// binding.
						if (ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.view_0244) != null) {
							missingId = R.id.pager
							val pager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pager)
							if (pager != null) {
								missingId = R.id.view_02c7
								val progressIndicator =
									ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.view_02c7)
								if (progressIndicator != null) {
									missingId = R.id.labelText
									val labelText = ViewBindings.findChildViewById<TextView>(view, R.id.labelText)
									if (labelText != null) {
										// The root is cast to ConstraintLayout, so a layout whose
										// root has another type throws ClassCastException here.
										return OnBoardingBinding(
											view as ConstraintLayout,
											adContainer,
											nextButton,
											contentLayout,
											backgroundLayout,
											pager,
											progressIndicator,
											labelText
										)
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only when one of the lookups above returned null.
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	override fun setupViews(view: View) {
		
		viewModel.releaseResources()
		
		binding.run {
			// Starts in the loading state so the button cannot be tapped before a billing status
			// arrives.
			nextButton.visibility = View.INVISIBLE
			progressIndicator.visibility = View.VISIBLE
		}
		
		// Only the second element of the pair, the lifetime status, is examined. Any value other
		// than LOADING, including null, reveals the button.
		combineLiveData(viewModel.subscribedStatus, viewModel.lifetimeStatus)
			.observe(viewLifecycleOwner, Observer<Pair<Any?, Any?>> { (_, lifetimeStatus) ->
				if (lifetimeStatus == BillingStatus.LOADING) {
					binding.nextButton.visibility = View.INVISIBLE
					binding.progressIndicator.visibility = View.VISIBLE
				} else {
					showOnboardingContent()
				}
			})
		
		binding.root.setClickAction { }
		
		val adapter = OnBoardingPagerAdapter(this@OnBoardingFragment)
		binding.pager.apply {
			// Swiping is disabled, and no code here changes the current page.
			isUserInputEnabled = false
			this.adapter = adapter
		}
		
		binding.backgroundLayout.setClickAction { }
		
		val nextButtonText = getString(R.string.button_next)
		binding.nextButton.run {
			text = nextButtonText
			// Every tap finishes onboarding, whatever page the pager shows.
			setClickAction {
				finishOnboarding()
			}
		}
	}

	/**
	 * Public and also called from the billing observer, so it can run more than once; repeated
	 * calls leave the same visibility.
	 */
	fun showOnboardingContent() {
		binding.nextButton.visibility = View.VISIBLE
		binding.progressIndicator.visibility = View.GONE
	}

	private fun finishOnboarding() {
		// `as?` gives null when the host is not a MainActivity. The analytics event is then
		// skipped, but navigation still happens.
		val mainActivity = activity as? MainActivity
		// Analytics are only sent from non-debuggable builds
		if (mainActivity != null && (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
			mainActivity.firebaseAnalytics.logEvent("EVENT_ONBOARDING_FINISH", null)
		}
		val homeFragment = HomeFragment()
		// HomeFragment receives an empty Bundle rather than null arguments.
		homeFragment.arguments = Bundle()
		delegateToActivity(homeFragment, "HomeFragment")
	}

	override fun onDestroy() {
		// The ad is destroyed before `super.onDestroy()`. It is skipped when `nativeAd` is null.
		nativeAd?.destroy()
		super.onDestroy()
	}
}
