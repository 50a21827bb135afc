// Host piece: Robolectric's WebView runs no script. This runs the inline scripts of the page that
// a web view last loaded with Rhino, with the web view's JavaScript interfaces bound under their
// names, as a device's WebView would.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class PageScripts {
    private static final Pattern SCRIPT = Pattern.compile("(?s)<script>(.*?)</script>");

    public static void run(WebView view, String... interfaceNames) {
        Context rhino = Context.enter();
        try {
            ScriptableObject scope = rhino.initStandardObjects();
            for (String name : interfaceNames) {
                ScriptableObject.putProperty(scope, name, Context.javaToJS(shadowOf(view).getJavascriptInterface(name), scope));
            }
            Matcher script = SCRIPT.matcher(shadowOf(view).getLastLoadDataWithBaseURL().data);
            while (script.find()) {
                rhino.evaluateString(scope, script.group(1), "page", 1, null);
            }
        } finally {
            Context.exit();
        }
    }
}
