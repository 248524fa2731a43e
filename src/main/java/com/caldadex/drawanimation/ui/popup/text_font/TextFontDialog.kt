/*
 * Shows a bottom sheet that lists fonts, marks the one whose resource id came in the arguments,
 * and reports each pick through fontSelectedListener. setupViews starts getData on the IO
 * dispatcher, and getData posts to the lazyDefault LiveData. The observer on that LiveData copies
 * the fonts into fontList and builds the adapter, and taps on the adapter go to
 * handleFontSelection. A free font is selected at once. A locked font is selected only after a
 * rewarded ad succeeds, and unlockExpiredFont then stores a one-day unlock that getData applies on
 * later loads. Banner handling follows the combined subscription and lifetime status.
 */
package com.caldadex.drawanimation.ui.popup.text_font

import ads.fragment.AdBottomSheetFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.sticker.viewmodel.BillingViewModel
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.FontData
import databinding.TextFontBinding
import app.fonts.FontAdapter
import app.fonts.FontViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.caldadex.drawanimation.utils.combine
import util.setClickAction

class TextFontDialog : AdBottomSheetFragment<TextFontBinding>() {
    companion object {
        const val DEFAULT_POSITION = 0
    }

    private val drawViewModel: BillingViewModel by viewModels()
    private val textFontViewModel: FontViewModel by viewModels()
    private var adapter: FontAdapter? = null
    /**
     * Called from onDismiss before the base class handles the dismissal.
     */
    var dismissListener: (() -> Any?)? = null
    /**
     * Receives the chosen font and its index in fontList, which is also its adapter position.
     */
    var fontSelectedListener: ((FontData, Int) -> Unit)? = null
    /**
     * Stays roboto_regular only when the dialog has no arguments.
     */
    var selectedFont = R.font.roboto_regular
    private val fontList = ArrayList<FontData>()

    override fun getTheme(): Int = R.style.TextFontDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // selectedFont is matched against the fonts' resource ids in onFontListLoaded, and
            // Bundle.getInt returns 0 when the key is absent.
            selectedFont = args.getInt("TEXT_FONT")
        }
    }

    /**
     * Checks the required children in this order: btnClose, content, list, title. missingId always
     * holds the view being checked, so the exception names the first one that is missing. The two
     * guidelines are looked up but are not required.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): TextFontBinding {
        val view: View = inflater.inflate(R.layout.popup_text_font, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.btnClose
        val layout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
        if (layout != null) {
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
            missingId = R.id.content
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content) != null) {
                missingId = R.id.list
                val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.list)
                if (list != null) {
                    missingId = R.id.title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                        return TextFontBinding(view as ConstraintLayout, layout, list)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        drawViewModel.releaseResources()
        drawViewModel.subscribedStatus
            .combine(drawViewModel.lifetimeStatus)
            .observe(viewLifecycleOwner) { (subscribed, lifetime) ->
                val isFull = subscribed || lifetime
                binding.apply {
                    if (isFull) {
                        hideBannerAd()
                    } else {
                        loadBanner()
                    }
                }
            }

        loadRewardedAd(null)

        // The context is read on the main thread before the coroutine starts. If it is null,
        // getData posts an empty list.
        val context = context
        textFontViewModel.viewModelScope.launch(Dispatchers.IO) {
            textFontViewModel.getData(context)
        }

        // Each post from getData runs onFontListLoaded again, which replaces fontList and builds a
        // new adapter.
        textFontViewModel.lazyDefault.value.observe(viewLifecycleOwner) { listFonts: List<FontData>? ->
            onFontListLoaded(listFonts)
        }

        binding.apply {
            root.setClickAction {}
            // Only the close frame dismisses the dialog. The root gets an empty action.
            layout.setClickAction { dialog?.dismiss() }
        }
    }

    private fun onFontListLoaded(listFonts: List<FontData>?) {
        // A null or empty post, such as the one getData makes when the context is null, keeps the
        // current list and adapter.
        if (listFonts.isNullOrEmpty()) return
        fontList.clear()
        fontList.addAll(listFonts)
        for (pos in fontList.indices) {
            // At most one font is marked, the one whose resource equals selectedFont. If no font
            // has it, none is marked.
            fontList[pos].isSelected = selectedFont == fontList[pos].resource
        }
        adapter = FontAdapter(fontList, false)
        binding.list.apply {
            adapter = this@TextFontDialog.adapter
            setHasFixedSize(true)
        }
        // The adapter passes (position, font), and the order is swapped for handleFontSelection.
        adapter?.itemClickListener = { position, text ->
            handleFontSelection(text, position)
        }
    }

    /**
     * A locked font counts as unlocked only when the ad callback gives exactly true. A null or
     * false result goes to the failure toast.
     */
    private fun handleFontSelection(text: FontData, position: Int) {
        if (text.isFree) {
            // Every selected font is cleared before the tapped one is marked, so at most one stays
            // selected. A full refresh is used because two rows can change.
            fontList.filter { it.isSelected }.onEach { it.isSelected = false }
            fontList[position].isSelected = true
            adapter?.notifyDataSetChanged()
            fontSelectedListener?.invoke(text, position)
        } else {
            handleRewardAdAction { onFontUnlockSuccess(it == true, position, text) }
        }
    }

    fun onFontUnlockSuccess(success: Boolean, position: Int, text: FontData) {
        // On failure nothing in fontList changes, so the font stays locked.
        if (!success) {
            Toast.makeText(context, "Load Ads Fail! Please Try Again!", Toast.LENGTH_SHORT).show()
        } else {
            logAdWatchEvent()
            // The font is marked free in memory right away, so a second tap takes the free path.
            // The database write keeps the unlock across reloads for one day.
            fontList[position].isFree = true
            val context = context
            textFontViewModel.viewModelScope.launch(Dispatchers.IO) {
                textFontViewModel.unlockExpiredFont(context, text)
            }
            fontList.filter { it.isSelected }.onEach { it.isSelected = false }
            fontList[position].isSelected = true
            adapter?.notifyDataSetChanged()
            fontSelectedListener?.invoke(text, position)
        }
    }

    // The font sheet has no banner slot, so the pro state leaves it as it is.
    private fun hideBannerAd() {}

    private fun loadBanner() {}

    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.invoke()
        super.onDismiss(dialog)
    }
}
