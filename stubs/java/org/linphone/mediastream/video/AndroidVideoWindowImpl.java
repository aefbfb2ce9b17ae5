// Stand-in for the linphone SDK's org.linphone.mediastream.video.AndroidVideoWindowImpl (binds the
// remote video and local preview surfaces to the SIP core). No video engine runs here: it keeps
// the two surfaces and tells the listener when they are released.
package org.linphone.mediastream.video;

import android.view.SurfaceView;

public class AndroidVideoWindowImpl {
    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private SurfaceView renderingSurface;
    private SurfaceView previewSurface;
    private VideoWindowListener listener;

    public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface, VideoWindowListener listener) {
        this.renderingSurface = renderingSurface;
        this.previewSurface = previewSurface;
        this.listener = listener;
    }

    public void release() {
        if (listener != null) {
            if (renderingSurface != null) {
                listener.onVideoRenderingSurfaceDestroyed(this);
            }
            if (previewSurface != null) {
                listener.onVideoPreviewSurfaceDestroyed(this);
            }
        }
        renderingSurface = null;
        previewSurface = null;
        listener = null;
    }
}
