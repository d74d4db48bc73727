/*
 * Declaration order sets the ordinals, so TRACE compares lowest and WTF highest.
 */
package co.brimevio.plus.utils.log

/**
 * Log levels in rising order of severity
 */
enum class LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    WTF
}
