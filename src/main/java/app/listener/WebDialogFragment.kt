/*
 * A dialog that inflates dialog_web, sets its title from the "TITLE" argument, wires the close
 * button to WebViewDismissFunction and loads the "URL_STRING" argument into its WebView.
 */
package app.listener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.webview.WebViewDismissFunction

/** Shows the web page "URL_STRING" under the title "TITLE", with a close button. */
class WebDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.webTitle).text = arguments?.getString("TITLE")
        ProjectUtils.setClickAction(view.findViewById(R.id.webClose), WebViewDismissFunction(this))
        // With no arguments or no URL, nothing is loaded and the WebView stays blank. The title is
        // then set to null.
        arguments?.getString("URL_STRING")?.let { view.findViewById<WebView>(R.id.webView).loadUrl(it) }
    }
}
