/*
 * Extension shortcuts that forward to ProjectUtils, with the receiver view as the first argument.
 */
package util

import android.view.View
import app.util.ProjectUtils

fun View.setClickAction(action: (() -> Any?)?) = ProjectUtils.setClickAction(this, action)

fun View.hideKeyboard() = ProjectUtils.hideKeyboard(this)
