package com.caldadex.drawanimation.ui.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.net.toUri
import com.caldadex.drawanimation.R

/** Fragment-result key the settings sheet posts when a subscription entry is tapped, and its bundle key. */
const val DESTINATION = "DESTINATION"
const val DESTINATION_ARG = "DESTINATION_ARG"

/** Opens a mail app on a message to support, with the app's name as subject. */
fun sendEmailToSupport(context: Context) {
    val intent = Intent(Intent.ACTION_SENDTO, "mailto:".toUri()).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.support_email)))
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
    }
    startOrToast(context, intent)
}

/** Opens the store page of [packageName]: the store app, else its web page. */
fun openGooglePlay(context: Context, packageName: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri()))
    } catch (e: ActivityNotFoundException) {
        openWebsite(context, "https://play.google.com/store/apps/details?id=$packageName")
    }
}

fun openWebsite(context: Context, url: String) {
    startOrToast(context, Intent(Intent.ACTION_VIEW, url.toUri()))
}

private fun startOrToast(context: Context, intent: Intent) {
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "No app can open this", Toast.LENGTH_SHORT).show()
    }
}
