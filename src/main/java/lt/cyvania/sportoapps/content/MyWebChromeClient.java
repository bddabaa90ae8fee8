/*
 * Declares a WebChromeClient subclass that overrides no methods at all.
 */
package lt.cyvania.sportoapps.content;

import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
}
