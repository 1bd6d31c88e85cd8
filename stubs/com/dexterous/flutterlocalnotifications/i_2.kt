// Stand-in for the local-notifications plug-in's R8-renamed permission-request callback (not rebuilt):
// c() when a request is already in progress, d(ok) with the answer.
package com.dexterous.flutterlocalnotifications

interface i_2 {
    fun c()

    fun d(ok: Boolean)
}
