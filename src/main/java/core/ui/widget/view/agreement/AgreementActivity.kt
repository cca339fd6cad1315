/*
 * Reads a title and a URL from its Intent extras, shows the title in the bar and loads the URL
 * into the page's WebView. The back icon finishes the activity.
 */
package core.ui.widget.view.agreement

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jj.memo.rennelia.R

/** Shows one agreement page in a WebView. */
class AgreementActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        findViewById<TextView>(R.id.tv_agreement_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<ImageView>(R.id.iv_agreement_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.wv_agreement)
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
