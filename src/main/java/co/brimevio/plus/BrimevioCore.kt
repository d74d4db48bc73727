/*
 * Holds the InternalServices it is built with and adds no behavior.
 */
package co.brimevio.plus

import co.brimevio.plus.internal.InternalServices

class BrimevioCore(val internalServices: InternalServices)
