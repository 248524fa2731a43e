/*
 * Updates the subscription screen with the results of product queries and purchase checks. Every
 * mode first hides the loading indicator. Modes 0, 2 and the default read a ProductDetails that
 * may be null. Mode 0 puts the product title into the footer note. Mode 2 and the default store
 * the details on the fragment and show the formatted price of the last pricing phase of the first
 * offer. Mode 1 reads a pair of Booleans, passes whether either is true to the fragment's
 * callback, and closes the screen when one is.
 */
package app.subscription;

import databinding.FragmentSubscriptionBinding;

import kotlin.Unit;

import com.caldadex.drawanimation.R;
import com.caldadex.drawanimation.ui.subscription.SubscriptionFragment;

import app.function.OneArgFunction;

import java.util.List;

import kotlin.Pair;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

import kotlin.collections.CollectionsKt;

// Result handler of the subscription screen: mode 0 shows the premium note,
// mode 1 handles the purchase state, modes 2 and 3 show the monthly and yearly price.
public final class SubscriptionCallback implements OneArgFunction {
    public final int mode;
    public final SubscriptionFragment fragment;

    public SubscriptionCallback(SubscriptionFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1) {
        Unit unit = Unit.INSTANCE;
        final SubscriptionFragment fragment = this.fragment;
        switch (this.mode) {
            case 0: {
                // A null details or a null title leaves the footer text as it was, while loading
                // is hidden in every case.
                ProductDetails details = (ProductDetails)p1;
                fragment.hideLoading();
                if (details != null) {
                    String title = details.getTitle();
                    if (title != null) {
                        ((FragmentSubscriptionBinding) fragment.getBinding()).lifetimeFooter.setText(fragment.getString(R.string.text_note_premium_message, title));
                    }
                }
                return unit;
            }
            case 1: {
                Pair pair = (Pair)p1;
                fragment.hideLoading();
                // Counts as subscribed if either flag is true, so (false, true) counts. A null
                // element throws on unboxing.
                boolean isSubscribed = (Boolean) pair.getFirst() || (Boolean) pair.getSecond();
                if (fragment.loadingHolder != null) {
                    // The callback, if set, gets the outcome before the screen may close.
                    fragment.loadingHolder.invoke((isSubscribed ? Boolean.TRUE:Boolean.FALSE));
                }
                if (isSubscribed) {
                    // Dismissed only on success, so a pair of two false values keeps the screen
                    // open.
                    fragment.dismiss();
                }
                return unit;
            }
            case 2: {
                ProductDetails details = (ProductDetails)p1;
                // Stored before the null check, so a null result clears the stored monthly
                // details.
                fragment.monthlyListener = details;
                fragment.hideLoading();
                if (details != null) {
                    List<SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
                    if (offers != null) {
                        // Only the first offer is read. With phases such as a free trial followed
                        // by a paid period, lastOrNull picks the paid period, and its price is the
                        // one shown.
                        SubscriptionOfferDetails offer = CollectionsKt.firstOrNull(offers);
                        if (offer != null) {
                            ProductDetails.PricingPhases pricing = offer.getPricingPhases();
                            if (pricing != null) {
                                List<PricingPhase> phases = pricing.getPricingPhaseList();
                                if (phases != null) {
                                    PricingPhase phase = CollectionsKt.lastOrNull(phases);
                                    if (phase != null) {
                                        ((FragmentSubscriptionBinding) fragment.getBinding()).monthlyNote.setText(fragment.getString(R.string.text_note_month, phase.getFormattedPrice()));
                                    }
                                }
                            }
                        }
                    }
                }
                return unit;
            }
            // Any mode other than 0, 1 and 2 handles the yearly product.
            default: {
                ProductDetails details = (ProductDetails)p1;
                // As with monthly, a null result clears the stored yearly details.
                fragment.yearlyListener = details;
                fragment.hideLoading();
                if (details != null) {
                    List<SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
                    if (offers != null) {
                        SubscriptionOfferDetails offer = CollectionsKt.firstOrNull(offers);
                        if (offer != null) {
                            ProductDetails.PricingPhases pricing = offer.getPricingPhases();
                            if (pricing != null) {
                                List<PricingPhase> phases = pricing.getPricingPhaseList();
                                if (phases != null) {
                                    PricingPhase phase = CollectionsKt.lastOrNull(phases);
                                    if (phase != null) {
                                        ((FragmentSubscriptionBinding) fragment.getBinding()).yearlyNote.setText(fragment.getString(R.string.text_note_year, phase.getFormattedPrice()));
                                    }
                                }
                            }
                        }
                    }
                }
                return unit;
            }
        }
    }
}
