/*
 * Builds a new InternalServices from a Context and InternalSettings on each get(), reading the two
 * providers in that order; nothing is cached, so any caching has to come from a wrapper such as
 * DoubleCheck.
 */
package co.brimevio.plus.factories;

import android.content.Context;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class InternalServiceFactory implements Factory {
    public final Provider<Context> contextProvider;

    public final Provider<InternalSettings> internalProvider;

    public InternalServiceFactory(Provider<Context> contextProvider, 
            Provider<InternalSettings> internalProvider) {
        this.contextProvider = contextProvider;
        this.internalProvider = internalProvider;
    }

    @Override
    public Object get() {
        return new InternalServices(this.contextProvider.get(), this.internalProvider.get());
    }
}
