/*
 * A class with no state or methods; HttpUtilsFactory creates it.
 */
package co.brimevio.plus.utils

class HttpUtils
