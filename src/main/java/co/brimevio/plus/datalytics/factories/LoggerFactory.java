/*
 * Builds a new DatalyticsLogger on every get() from one DeviceUtils fetched from the provider;
 * nothing is cached, so two calls yield two loggers.
 */
package co.brimevio.plus.datalytics.factories;

import co.brimevio.plus.utils.DeviceUtils;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoggerFactory implements Factory {
    public final Provider<DeviceUtils> deviceUtilsProvider;

    public LoggerFactory(Provider<DeviceUtils> deviceUtilsProvider) {
        this.deviceUtilsProvider = deviceUtilsProvider;
    }

    @Override
    public Object get() {
        return new DatalyticsLogger(this.deviceUtilsProvider.get());
    }
}
