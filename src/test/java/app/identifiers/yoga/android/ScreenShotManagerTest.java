/*
 * Tests the ScreenShotManager module against a Robolectric Activity. Each test gets a new Activity
 * and a module wired the way the host wires it. The tests check that the JS methods toggle the
 * window's FLAG_SECURE bit and answer through the callback, and that the plug-in asset registers
 * the class as a module.
 */
package app.identifiers.yoga.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotManagerTest {

  private Activity activity;
  private ScreenShotManager module;

  /**
   * Runs before every test, so each test starts from a fresh window with FLAG_SECURE not yet set
   * by the module.
   */
  @Before
  public void createModuleAsTheHostDoes() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    module = new ScreenShotManager();
    module.mUniSDKInstance = new UniSDKInstance(activity);
  }

  private boolean flagSecure() {
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
  }

  @Test
  public void disableSetsFlagSecureAndEnableClearsItEachCallingBackSuccess() {
    List<Object> received = new ArrayList<>();

    // received::add collects each callback payload, so the JSON comparison checks both the count
    // and the order of replies.
    module.disableScreenShot(received::add);
    assertTrue(flagSecure());
    // Exactly one payload, serializing to {"code":"success"}, must arrive per call.
    assertEquals("[{\"code\":\"success\"}]", JSON.toJSONString(received));

    module.enableScreenShot(received::add);
    assertFalse(flagSecure());
    assertEquals("[{\"code\":\"success\"},{\"code\":\"success\"}]", JSON.toJSONString(received));
  }

  @Test
  public void bothWorkWithoutCallback() {
    // A null callback must neither throw nor stop the flag change.
    module.disableScreenShot(null);
    assertTrue(flagSecure());
    module.enableScreenShot(null);
    assertFalse(flagSecure());
  }

  @Test
  public void registeredWithTheHostAsModuleWithBothJsMethods() throws Exception {
    JSONObject plugin;
    try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
      // Assumes ScreenShotManager is the first plugin of the first group; reordering the asset
      // breaks this test.
      plugin = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
          .getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins").getJSONObject(0);
    }
    assertEquals("module", plugin.getString("type"));
    assertEquals("ScreenShotManager", plugin.getString("name"));
    assertEquals(ScreenShotManager.class.getName(), plugin.getString("class"));
    for (String name : new String[] {"disableScreenShot", "enableScreenShot"}) {
      // The method name is the assertion message, so a failure shows which method lacks the
      // annotation.
      assertTrue(name, ScreenShotManager.class.getMethod(name, UniJSCallback.class).isAnnotationPresent(UniJSMethod.class));
    }
  }
}
