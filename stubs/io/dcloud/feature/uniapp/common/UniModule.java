// Stand-in for the uni-app SDK, which no registry here serves: the base class of a native module.
package io.dcloud.feature.uniapp.common;

/** Base of a JS-callable module; the host sets {@link #mUniSDKInstance} when it creates the module. */
public abstract class UniModule {

  public UniSDKInstance mUniSDKInstance;
}
