// Stand-in for Play services' Task (served from Google's repository only, not rebuilt): the outcome of
// an asynchronous operation, with the exception it failed with, or its result.
package com.google.android.gms.tasks

/**
 * The real Task also offers isSuccessful, isComplete and listeners.
 */
abstract class Task<TResult> {
    abstract val exception: Exception?

    abstract val result: TResult
}
