/*
 * Runs the first step of the save screen: it inflates and checks its layout, loads the project,
 * and exports the checked pages as PNG or JPG images, a GIF or an MP4. startExport disables the
 * export controls, shows the progress bar and hands the checked pages to SaveViewModel. Results
 * come back through the exporter LiveData observed in setupViews: success goes to
 * SaveFirstCallbacks and failure to hideProgress. The showFinish methods build a
 * SaveFinishFragment and pass it to a parent SaveFragment. fileTypeData and pages are shared
 * state, read both by the export and by the rule that enables lvBack.
 */
package com.caldadex.drawanimation.ui.save.save_first

import com.caldadex.drawanimation.R
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdView
import com.caldadex.drawanimation.model.FileType
import com.caldadex.drawanimation.model.FileTypeData
import com.caldadex.drawanimation.model.PageSaveData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.save.SaveFragment
import com.caldadex.drawanimation.ui.save.SaveViewModel
import com.caldadex.drawanimation.ui.save.save_finish.SaveFinishFragment
import databinding.SaveFirstBinding
import ads.fragment.BaseAdFragment
import app.save.callbacks.SaveFirstActions
import app.save.callbacks.SaveFirstCallbacks
import app.util.ProjectUtils.fileTypes
import com.caldadex.drawanimation.utils.combineLiveData
import util.setClickAction
import app.sticker.viewmodel.BillingViewModel

/**
 * SaveFirstCallbacks and SaveFirstActions are each handed this fragment, so its public fields and
 * methods are the surface they work through.
 */
class SaveFirstFragment : BaseAdFragment<SaveFirstBinding>() {
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SaveFirstBinding {
        // attachToRoot is false, so the view is only returned inside the binding and the caller
        // attaches it.
        val view = inflater.inflate(R.layout.fragment_save_first, container, false)
        // Each required child is looked up in turn; the first missing one is reported
        var missingId = R.id.adView
        // return@run leaves only this block, so a missing view falls through to the throw below
        // with missingId still naming it; only when every view is found does the function return.
        run {
            val adView = ViewBindings.findChildViewById<AdView>(view, missingId) ?: return@run
            missingId = R.id.tableRow
            val tableRow = ViewBindings.findChildViewById<TableRow>(view, missingId) ?: return@run
            missingId = R.id.view_00d6
            val constraintLayout1 =
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.view_00d8
            val constraintLayout2 =
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.type
            // Lookups whose result is dropped still make the view required, so a layout without it
            // fails here as well.
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.view_01cc
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.type_01d1
            val imageView = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.view_01d6
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.adContainer
            val frameLayout =
                ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@run
            missingId = R.id.progressLoading
            val constraintLayout3 =
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.view_0244
            ViewBindings.findChildViewById<LottieAnimationView>(view, missingId) ?: return@run
            missingId = R.id.textView1
            val textView1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.view_0397
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.textView2
            val textView2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.textView3
            val textView3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            // The root is cast to LinearLayout, so a layout with a different root type throws
            // ClassCastException.
            return SaveFirstBinding(
                view as LinearLayout,
                adView,
                tableRow,
                constraintLayout1,
                constraintLayout2,
                imageView,
                frameLayout,
                constraintLayout3,
                textView1,
                textView2,
                textView3
            )
        }
        // For example, if R.id.tableRow is absent, the message ends with the full resource name of
        // tableRow.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews(view: View) {
        // projectId is set in onCreate, which the Fragment lifecycle runs before the view exists;
        // with no argument, an empty string is passed.
        viewModel.getProjectDetail(requireContext(), projectId)

        // Each exporter emits a Result. On success it goes to SaveFirstCallbacks with this
        // observer's code (5 here, then 3, 4 and 2 below); on failure hideProgress undoes what
        // startExport disabled.
        viewModel.gifExporter.observe(viewLifecycleOwner) { result ->
            result.onSuccess { SaveFirstCallbacks(this, 5)(it) }
                .onFailure { hideProgress() }
        }
        viewModel.imageExporter.observe(viewLifecycleOwner) { result ->
            result.onSuccess { SaveFirstCallbacks(this, 3)(it) }
                .onFailure { hideProgress() }
        }
        viewModel.videoExporter.observe(viewLifecycleOwner) { result ->
            result.onSuccess { SaveFirstCallbacks(this, 4)(it) }
                .onFailure { hideProgress() }
        }
        // The project and its pages, all checked.
        viewModel.fileWriter.observe(viewLifecycleOwner) { result ->
            result.onSuccess { SaveFirstCallbacks(this, 2)(it) }
                .onSuccess { updateFileType(fileTypeData) }
                .onFailure { hideProgress() }
        }

        // Resources are released each time setupViews runs, before the status LiveData is
        // observed.
        exportViewModel.releaseResources()
        // The ad is hidden if either status is true; null counts as false, so the ad stays visible
        // until a status arrives.
        combineLiveData(
            exportViewModel.subscribedStatus,
            exportViewModel.lifetimeStatus
        ).observe(viewLifecycleOwner) { (subscribed, lifetime) ->
            binding.adView.visibility = if (subscribed == true || lifetime == true) View.GONE else View.VISIBLE
        }

        // The type is applied before the click actions are set, so the rows show the default or
        // current type from the start.
        updateFileType(fileTypeData)
        // The file type row opens the type picker, the page row the page picker, and lvBack exports.
        binding.lvExportGif.setClickAction(SaveFirstActions(this, 4))
        binding.lvExportVideo.setClickAction(SaveFirstActions(this, 5))
        binding.lvBack.setClickAction(SaveFirstActions(this, 0))
    }


    /**
     * viewModels() scopes the view model to this fragment, so each instance of it gets its own
     * SaveViewModel.
     */
    val viewModel: SaveViewModel by viewModels()
    private val exportViewModel: BillingViewModel by viewModels()
    /**
     * These hooks are optional and are invoked with ?. so unset ones are skipped: onProcessStart
     * from startExport, onSaveStart from the showFinish methods, onReset from hideProgress.
     */
    var onSaveStart: (() -> Unit)? = null
    var onProcessStart: (() -> Unit)? = null
    var onReset: (() -> Unit)? = null
    /**
     * Holds the value last passed to startExport, which is also forwarded to the view model.
     */
    var selectAll = false
    private var projectId = ""
    /**
     * first() throws if fileTypes is empty.
     */
    var fileTypeData: FileTypeData = fileTypes.first()
    /**
     * Each page carries an isCheckBox flag; startExport exports only the flagged pages, and
     * updateFileType uses them to enable lvBack.
     */
    val pages = ArrayList<PageSaveData>()
    var projectData: ProjectData = ProjectData()

    /**
     * Reverses each change startExport makes to the progress bar and the three controls.
     */
    fun hideProgress() {
        binding.pb.visibility = View.INVISIBLE
        binding.lvExportGif.isEnabled = true
        binding.lvExportVideo.isEnabled = true
        binding.lvBack.isEnabled = true
        onReset?.invoke()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the projectId from arguments
        arguments?.let {
            // A missing or null PROJECT_ID leaves the empty string.
            projectId = it.getString("PROJECT_ID") ?: ""
        }
    }

    fun startExport(selectAll: Boolean) {
        this.selectAll = selectAll
        // Example: with five pages and pages 2 and 4 checked, arrayPage holds those two pages in
        // their original order, as a separate list from pages.
        val dataPage = pages.filter { it.isCheckBox }
        val arrayPage = ArrayList(dataPage)

        // With no context nothing happens: the progress bar stays hidden and the controls stay
        // enabled. Controls disabled here are re-enabled by hideProgress, which runs when the
        // export ends.
        context?.let { context ->
            binding.pb.visibility = View.VISIBLE
            binding.lvExportGif.isEnabled = false
            binding.lvExportVideo.isEnabled = false
            binding.lvBack.isEnabled = false
            onProcessStart?.invoke()
            // PNG and JPG share saveImage, which alone receives fileTypeData to tell them apart;
            // MP4 is passed to saveVideo explicitly.
            when (fileTypeData.fileType) {
                FileType.PNG,
                FileType.JPG -> {
                    viewModel.saveImage(
                        context,
                        arrayPage,
                        projectData,
                        fileTypeData,
                        selectAll
                    )
                }

                FileType.GIF -> viewModel.saveGif(
                    context,
                    arrayPage,
                    projectData,
                    selectAll
                )

                FileType.MP4 -> viewModel.saveVideo(
                    context,
                    arrayPage,
                    projectData,
                    FileType.MP4,
                    selectAll
                )
            }
        }
    }

    fun showFinishFile(path: String?) {
        onSaveStart?.invoke()
        // Only a path (the GIF) is passed here; the video slot is null.
        val fragment = SaveFinishFragment.newInstance(projectData.fps, null, path).apply {
            fileType = fileTypeData.fileType
        }
        // If the parent is not a SaveFragment, onSaveStart has still run but the new fragment is
        // never shown.
        val parent = parentFragment
        if (parent is SaveFragment) {
            parent.showFinishFragment(fragment)
        }
    }

    fun showFinishLink(link: String?) {
        onSaveStart?.invoke()
        // Only a link (the video) is passed here; the GIF slot is null.
        val fragment = SaveFinishFragment.newInstance(projectData.fps, link, null).apply {
            fileType = fileTypeData.fileType
        }
        val parent = parentFragment
        if (parent is SaveFragment) {
            parent.showFinishFragment(fragment)
        }
    }

    fun showFinishList(list: List<String>) {
        onSaveStart?.invoke()
        val fragment = SaveFinishFragment.newInstance().apply {
            // Each string is parsed with Uri.parse, keeping the list's order.
            imagePaths = ArrayList(list.map { Uri.parse(it) })
            fileType = fileTypeData.fileType
        }
        val parent = parentFragment
        if (parent is SaveFragment) {
            parent.showFinishFragment(fragment)
        }
    }

    /**
     * The parameter shadows the field, so the field is written and read through this.
     */
    fun updateFileType(fileTypeData: FileTypeData) {
        this.fileTypeData = fileTypeData

        binding.tvExportTo.setImageResource(this.fileTypeData.icon)
        binding.tvPng.text = this.fileTypeData.name
        // isShowPage shows or hides the page row and the video row together.
        binding.lvPage.visibility = if (this.fileTypeData.isShowPage) View.VISIBLE else View.GONE
        binding.lvExportVideo.visibility =
            if (this.fileTypeData.isShowPage) View.VISIBLE else View.GONE
        // GIF and MP4 enable lvBack whatever the pages are; PNG and JPG need at least one checked
        // page. Example: JPG with three pages, none checked, gives false.
        binding.lvBack.isEnabled =
            this.fileTypeData.fileType == FileType.GIF || this.fileTypeData.fileType == FileType.MP4 ||
                    (pages.isNotEmpty() && pages.any { it.isCheckBox })
    }
}
