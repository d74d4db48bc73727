/*
 * Dagger factory with no inputs; create and get each return a new object.
 */
package co.brimevio.plus.utils;

import dagger.internal.Factory;

public final class HttpUtilsFactory implements Factory<HttpUtils> {
  public static HttpUtilsFactory create() {
    return new HttpUtilsFactory();
  }

  @Override
  public HttpUtils get() {
    return new HttpUtils();
  }
}
