package co.brimevio.plus.sentry.config

import co.brimevio.plus.component.AppComponent

/**
 * Marker type that declares no members beyond those of AppComponent.
 */
interface SentryConfigSource : AppComponent
