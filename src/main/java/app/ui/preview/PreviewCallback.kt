/*
 * Acts as a one-argument callback for the preview fragment, and the index given at construction
 * chooses what it does. With index 0 it takes a list of bitmaps, builds a looping frame animation
 * from them at the fragment's fps, shows and starts it, and hides the loading layout. Any other
 * index takes ProjectData or null. It then sets the background view either to the project's saved
 * jpg, loaded with no caching, or to the project's background color. Results go straight into the
 * fragment's fields and bound views, and every call returns Unit.
 */
package app.ui.preview

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import app.function.OneArgFunction
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.preview_animation.PreviewAnimationFragment
import java.io.File

class PreviewCallback(private val fragment: PreviewAnimationFragment, private val index : Int) : OneArgFunction {
    override fun invoke(data: Any?): Any? {
        when(index) {
            0 -> {
                // A non-List argument throws ClassCastException here, so callers using index 0
                // must pass the frame list.
                val listBitmap = data as List<Bitmap>
                fragment.animationDrawable = AnimationDrawable()

                listBitmap.forEach {
                    val currentDrawable = BitmapDrawable(fragment.resources, it)
                    // Each frame lasts 1000 / fps milliseconds by integer division, so 12 fps
                    // gives 83 ms per frame.
                    fragment.animationDrawable?.addFrame(currentDrawable, 1000 / fragment.fps)
                }
                // Not one-shot, so playback loops over the frames until stopped.
                fragment.animationDrawable?.isOneShot = false

                fragment.binding.ivFrameAnimation.setImageDrawable(fragment.animationDrawable)

                fragment.animationDrawable?.start()
                fragment.binding.layoutLoading.visibility = View.GONE
            }
            else -> {
                // A null argument does nothing and still returns Unit.
                val projectData = data as ProjectData?

                if (projectData != null) {
                    // Skips all work once the fragment is no longer attached to a context.
                    if (fragment.context != null){
                        val wrapper = ContextWrapper(fragment.requireContext().applicationContext)
                        // The image is looked up as <projectId>.jpg inside the app-private
                        // directory named after the project id.
                        val directory = wrapper.getDir(fragment.projectId, Context.MODE_PRIVATE)
                        val imgFile = File(directory, "${fragment.projectId}.jpg")
                        var pathBack: String? = null

                        if (imgFile.exists()) {
                            pathBack = imgFile.absolutePath
                        }

                        if (pathBack != null) {
                            // Memory and disk caching are both off, so each load reads the file as
                            // it currently is on disk.
                            Glide.with(fragment)
                                .`as`(Drawable::class.java)
                                .load(pathBack)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(fragment.binding.imgBackground)
                            fragment.binding.imgBackground.setBackgroundColor(Color.TRANSPARENT)
                        } else {
                            // Clears any image from an earlier load so that the background color
                            // is what shows.
                            fragment.binding.imgBackground.setImageBitmap(null)
                            fragment.binding.imgBackground.setBackgroundColor(projectData.backgroundColor)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
