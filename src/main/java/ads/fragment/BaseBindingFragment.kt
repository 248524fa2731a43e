package ads.fragment

/** The ad-aware bottom sheet base, under the name some sheets extend it by. */
typealias BaseBindingFragment<B> = AdBottomSheetFragment<B>
