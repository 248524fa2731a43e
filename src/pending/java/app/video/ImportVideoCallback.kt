/*
 * Handles the three callbacks of the video-import screen, chosen by kind: 0 receives imported page
 * URIs, 1 receives a single permission result, and any other value receives a read/write
 * permission pair. Kind 0 hides the progress view and, on a non-empty list, logs an analytics
 * event only in non-debuggable builds, hands the URIs to onPagesImported and dismisses the
 * fragment. The pair path may start frame extraction or issue a fresh permission request whose
 * result comes back through a kind 1 instance.
 */
package app.video

import android.view.View
import app.function.OneArgFunction
import com.caldadex.drawanimation.ui.import_video.ImportVideoFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import android.content.pm.ApplicationInfo

class ImportVideoCallback(private val fragment: ImportVideoFragment,  private val kind: Int) : OneArgFunction {
    override fun invoke(p1: Any?): Any?
    {
          when(kind)
          {
              0 -> {
                  // An empty list still hides the progress view but leaves the fragment open and
                  // calls nothing else.
                  val uris = p1 as List<*>
                  fragment.binding.loProgress.visibility = View.GONE
                  if (uris.isNotEmpty()) {
                      val activity = fragment.activity as? MainActivity
                      // A build counts as release when FLAG_DEBUGGABLE is clear; with no
                      // MainActivity attached the event is not logged.
                      val isReleaseBuild = if (activity != null) {
                          (activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
                      } else {
                          false
                      }
                      if (isReleaseBuild) {
                          activity?.firebaseAnalytics?.logEvent("EVENT_IMPORT_VIDEO", null)
                      }
                      fragment.onPagesImported?.invoke(uris)
                      fragment.dismiss()
                  }
              }
              1 -> {
                  val permissionsGranted = p1  as Boolean
                  if (permissionsGranted) {
                      fragment.startFrameExtraction()
                  }
              }
              else ->
              {
                  val (readGranted, writeGranted) = p1 as Pair<Boolean, Boolean>
                  // The pair is acted on only while isDragging is set; that flag is then cleared,
                  // so a repeated result is ignored.
                  if(fragment.isDragging)
                  {
                      // Either read or write access is enough to proceed.
                      fragment.permissionGranted = readGranted || writeGranted
                      fragment.isDragging = false
                      if (fragment.permissionGranted) {
                          fragment.startFrameExtraction()
                      } else {
                          fragment.requestPermission(ImportVideoCallback(fragment,  1))
                      }
                  }

              }
          }
          return Unit


    }


}
