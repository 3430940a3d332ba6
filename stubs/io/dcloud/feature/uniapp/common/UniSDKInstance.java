// Stand-in for the uni-app SDK, which no registry here serves: the host's page instance a module runs in.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

/** Holds the Context (the host Activity) that the host created this instance with. */
public class UniSDKInstance {

  private final Context context;

  public UniSDKInstance(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }
}
