/*
 * Declares a class with no constructor parameters, members or behaviour.
 */
package co.brimevio.plus.analytics.manager

class AnalyticsManager
