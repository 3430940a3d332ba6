/*
 * Lets uni-app JavaScript block or allow screenshots of the hosting Activity's window by adding or
 * clearing FLAG_SECURE, then reports success through an optional callback. Both methods run on the
 * UI thread and cast the context to Activity to reach its window.
 */
package app.identifiers.yoga.android;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class ScreenShotManager extends UniModule {

  public static int REQUEST_CODE = 1000;
  String TAG = "ScreenShotManager";

  /*
  * 防止截屏
  * */
  @UniJSMethod(uiThread = true)
  public void disableScreenShot(UniJSCallback callback) {

    Log.e(TAG, "disableScreenShot--");

    ((Activity) mUniSDKInstance.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    // The flag is already set by this point, so a null callback only skips the reply.
    if (callback != null) {
      JSONObject data = new JSONObject();
      data.put("code", "success");
      callback.invoke(data);
    }
  }

  /*
   * 可以截屏
   * */
  @UniJSMethod(uiThread = true)
  public void enableScreenShot(UniJSCallback callback) {
    Log.e(TAG, "enableScreenShot--");
    ((Activity) mUniSDKInstance.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    // Same reply shape as disableScreenShot, so callers can handle both results alike.
    if (callback != null) {
      JSONObject data = new JSONObject();
      data.put("code", "success");
      callback.invoke(data);
    }
  }

}
