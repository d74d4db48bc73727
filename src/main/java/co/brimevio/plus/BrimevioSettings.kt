/*
 * Holds the DeviceAttributes it is built with and adds no behavior.
 */
package co.brimevio.plus

class BrimevioSettings(val deviceAttributes: DeviceAttributes)
