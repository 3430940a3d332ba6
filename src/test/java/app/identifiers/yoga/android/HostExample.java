/*
 * Plays the uni-app host's part under Robolectric for the calls listed in the "calls" system
 * property. It reads the module registrations from the dcloud_uniplugins.json asset and starts an
 * Activity. Then it runs each whitespace-separated call in order against a lazily created module
 * instance and prints whether the window's FLAG_SECURE bit is set afterwards. One instance per
 * module name is created and reused by later calls, so module state carries over between calls.
 */
package app.identifiers.yoga.android;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Example start, doing the uni-app host's part under Robolectric: it opens an Activity, reads the
 * app's plug-in registration and performs the JS calls given in -Dcalls, in order, e.g.
 * {@code mvn -B -q test -Dtest=HostExample -Dcalls="ScreenShotManager.disableScreenShot(cb)"}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

  /**
   * Accepts only Name.method() or Name.method(cb); for "ScreenShotManager.disableScreenShot(cb)"
   * the groups are ScreenShotManager, disableScreenShot and cb, while "(foo)" or extra spaces fail
   * to match.
   */
  private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((cb)?\\)");

  @Test
  public void performCalls() throws Exception {
    // Sends Android log output to stdout so module logging appears between the printed results.
    ShadowLog.stream = System.out;
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // Maps each registered module name to its class name; only entries of type "module" are kept,
    // and a repeated name keeps the last class seen.
    Map<String, String> registered = new HashMap<>();
    try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
      JSONArray groups = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
          .getJSONArray("nativePlugins");
      for (int g = 0; g < groups.size(); g++) {
        JSONArray plugins = groups.getJSONObject(g).getJSONArray("plugins");
        for (int p = 0; p < plugins.size(); p++) {
          JSONObject plugin = plugins.getJSONObject(p);
          if ("module".equals(plugin.getString("type"))) {
            registered.put(plugin.getString("name"), plugin.getString("class"));
          }
        }
      }
    }

    Map<String, UniModule> modules = new HashMap<>();
    // An unset property gives "", which splits into one empty token that the next check skips.
    for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
      if (call.isEmpty()) {
        continue;
      }
      Matcher m = CALL.matcher(call);
      if (!m.matches()) {
        throw new IllegalArgumentException("not a JS call: " + call);
      }
      if (!modules.containsKey(m.group(1))) {
        String className = registered.get(m.group(1));
        if (className == null) {
          throw new IllegalArgumentException("no module registered as " + m.group(1));
        }
        // Needs a public no-argument constructor; a class that is not a UniModule fails here with
        // ClassCastException.
        UniModule created = (UniModule) Class.forName(className).getDeclaredConstructor().newInstance();
        // Set before any method runs, as the host does, so the module can reach the Activity
        // through its instance.
        created.mUniSDKInstance = new UniSDKInstance(activity);
        modules.put(m.group(1), created);
      }
      UniModule module = modules.get(m.group(1));
      // Finds only public methods taking exactly one UniJSCallback; any other signature throws
      // NoSuchMethodException.
      Method method = module.getClass().getMethod(m.group(2), UniJSCallback.class);
      if (!method.isAnnotationPresent(UniJSMethod.class)) {
        throw new IllegalArgumentException(call + " is not a JS method");
      }
      // A call written with "()" passes null, exercising the module's no-callback path.
      UniJSCallback callback = m.group(3) == null ? null : data -> System.out.println("callback: " + data);
      // The test already runs on the main thread, so runOnUiThread runs the call at once and the
      // flag check below sees its effect.
      activity.runOnUiThread(() -> {
        try {
          method.invoke(module, callback);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      });
      // Only the FLAG_SECURE bit of the window flags is tested; other bits are ignored.
      boolean secure = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
      System.out.println(call + " -> FLAG_SECURE " + (secure ? "set" : "cleared"));
    }
  }
}
