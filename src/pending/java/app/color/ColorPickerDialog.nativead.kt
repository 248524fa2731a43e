// The native-ad request of app.color.ColorPickerDialog, inside its `if (!adsRemoved)` gate (adsRemoved = true):
// it needs the native-ad parts of the ads SDK (AdLoader) and ads2.NativeAdLoadedHandler, which stay out. Never compiled.
                context?.let {
                    AdLoader.Builder(it, it.getString(2131886340))
                        .forNativeAd(NativeAdLoadedHandler(this@ColorPickerDialog, 2))
                        .withAdListener(AdFailureListener(1))
                        .build()
                        .loadAd(AdRequest.Builder().build())
                }

