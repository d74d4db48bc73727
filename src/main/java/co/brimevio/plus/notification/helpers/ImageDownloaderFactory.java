/*
 * Supplies ImageDownloader instances through Dagger's Factory interface. Each get() reads the
 * context and HTTP utilities providers and builds a new downloader, so none is shared between
 * calls.
 */
package co.brimevio.plus.notification.helpers;

import android.content.Context;

import co.brimevio.plus.notification.utils.ImageDownloader;
import co.brimevio.plus.utils.HttpUtils;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImageDownloaderFactory implements Factory<ImageDownloader> {
  public final Provider<Context> contextProvider;

  public final Provider<HttpUtils> httpUtilsProvider;

  public ImageDownloaderFactory(Provider<Context> contextProvider, Provider<HttpUtils> httpUtilsProvider) {
    this.contextProvider = contextProvider;
    this.httpUtilsProvider = httpUtilsProvider;
  }

  @Override
  public ImageDownloader get() {
    // Order is context first, then HTTP utilities.
    return new ImageDownloader(contextProvider.get(), httpUtilsProvider.get());
  }
}
