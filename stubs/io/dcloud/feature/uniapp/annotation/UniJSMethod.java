// Stand-in for the uni-app SDK, which no registry here serves: marks a module method that JS may call.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Kept at run time, since the host finds a module's JS methods by it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {

  /** Whether the host calls the method on the UI thread. */
  boolean uiThread() default true;
}
