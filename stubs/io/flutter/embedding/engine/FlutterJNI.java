// Stand-in for the Flutter engine's JNI bridge (the native engine is the host, not rebuilt): it tells
// whether the engine renders through SurfaceControl, as it was started.
package io.flutter.embedding.engine;

public class FlutterJNI {
    private final boolean surfaceControl;

    public FlutterJNI(boolean surfaceControl) {
        this.surfaceControl = surfaceControl;
    }

    public boolean IsSurfaceControlEnabled() {
        return surfaceControl;
    }
}
