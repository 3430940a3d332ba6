// Stand-in for the uni-app SDK, which no registry here serves: a JS callback that the host hands in.
package io.dcloud.feature.uniapp.bridge;

/** Hands data back to the JavaScript that called a module method. */
public interface UniJSCallback {

  void invoke(Object data);
}
