package co.brimevio.plus.internal

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * The scheduler for CPU-bound work
 */
fun cpuThread(): Scheduler = Schedulers.computation()
