// Stand-in for FaceUnity's renderer callbacks (fu.renderer.RendererCallbacks), not served: what the beauty
// renderer reports to its host.
package fu.renderer;

public final class RendererCallbacks {

    private RendererCallbacks() {
    }

    /** Face/body tracking changed: type of tracking, status (0 or less = nothing tracked). */
    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int type, int status);
    }

    /** The engine's bundles finished loading; result 0 = success. */
    public interface OnBundleLoadCompleteListener {
        void onBundleLoadComplete(int result);
    }
}
