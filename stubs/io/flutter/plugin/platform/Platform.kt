// Stand-ins for the Flutter engine's platform-views controller (n) and its renderer link (p_2), host
// parts not rebuilt. n keeps the views it creates by id and throws IllegalStateException for a
// duplicate or unknown id.
package io.flutter.plugin.platform

import app.channel.ViewCreationRequest
import app.channel.ViewTouch
import io.flutter.embedding.engine.FlutterJNI

class n(@JvmField var b: Any?) {
    @JvmField
    val views = HashMap<Int?, ViewCreationRequest>()

    private fun view(id: Int?) = views[id] ?: throw IllegalStateException("No platform view with id $id")

    fun e(request: ViewCreationRequest) {
        check(request.id !in views) { "Platform view ${request.id} already exists" }
        views[request.id] = request
    }

    fun w(id: Int) {
        view(id)
    }

    fun k(touch: ViewTouch) {
        view(touch.viewId)
    }

    fun d(id: Int, direction: Int) {
        views[id] = view(id).copy(direction = direction)
    }

    fun C(id: Int) {
        views.remove(view(id).id)
    }
}

class p_2(@JvmField val e: FlutterJNI?)
