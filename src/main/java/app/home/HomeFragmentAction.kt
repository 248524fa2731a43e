/*
 * Runs one of four home screen actions chosen by kind, as a no-argument function. Kind 0 opens a
 * detail fragment seeded with every project name. Kind 1 shows the settings dialog and kind 2
 * shows the subscription dialog. Any other value opens the app's store page in an external viewer.
 */
package app.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.home.ProjectDetailCallback
import com.caldadex.drawanimation.ui.settings.SettingsFragment
import app.subscription.createSubscriptionFragment
import app.map.views.SdkSettings

class HomeFragmentAction(
    private val fragment: HomeFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val home = fragment
                val projects = home.projects
                val names = ArrayList<String>(projects.size)
                for (project in projects) {
                    names.add(project.name)
                }
                // Names are packed into one string split by the "@,.,@" marker, so ["Walk","Run"]
                // becomes "Walk@,.,@Run".
                val data = names.joinToString("@,.,@")
                val output = SdkSettings.newDetailFragment(1, null, data)
                output.progressController = ProjectDetailCallback(home, 1)
                home.addFragmentToActivity(output)
            }
            1 -> {
                val output = SettingsFragment()
                output.show(fragment.parentFragmentManager, "SettingsFragment")
            }
            2 -> {
                val output = createSubscriptionFragment()
                // The subscription dialog reports back through kind 5 of HomeFragmentCallback,
                // which stores the Boolean it receives in adsPending.
                output.loadingHolder = HomeFragmentCallback(fragment, 5)
                output.show(fragment.parentFragmentManager, "SubscriptionFragment")
            }
            else -> {
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.drawanimationpro"))
                    fragment.startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    Toast.makeText(fragment.requireContext(), "You don't have any app that can open this link", 0).show()
                }
            }
        }
    }
}
