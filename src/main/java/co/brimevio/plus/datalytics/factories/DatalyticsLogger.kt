/*
 * Holds one DeviceUtils, fixed at construction; the class has no methods.
 */
package co.brimevio.plus.datalytics.factories

import co.brimevio.plus.utils.DeviceUtils

class DatalyticsLogger(val deviceUtils: DeviceUtils)
