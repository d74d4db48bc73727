package co.brimevio.plus.sentry.config

import co.brimevio.plus.internal.BrimevioComponent

/**
 * Marker type that declares no members beyond those of BrimevioComponent.
 */
interface SentryConfigSource : BrimevioComponent
