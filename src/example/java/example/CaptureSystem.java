/*
 * Supplies the system's side of a screen capture under Robolectric. grantedAnswer builds the
 * consent result carrying a ProjectionToken binder. postFrame pushes one empty frame through the
 * mirror display that ScreenShotManager holds. FramePlanes is installed as a shadow by
 * ExampleSession's @Config and gives each image acquired from an ImageReader one zero-filled RGBA
 * plane. The expected order is: hand the granted answer to the capture code, let it create its
 * display, then call postFrame, whose frame the reader then exposes through FramePlanes.
 */
package example;

import android.app.ActivityOptions;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;

/**
 * Stand-in for the system's part in a screen capture, which Robolectric lacks: the consent screen's
 * answer with its projection token, the compositor that puts the screen into the mirror display,
 * and (as {@link FramePlanes}) the native pixel planes of the frame. Robolectric draws no pixels,
 * so the frame is blank (black).
 */
public final class CaptureSystem {

    /** The consent screen's "granted" answer: it carries a projection token. */
    public static Intent grantedAnswer() {
        Bundle extras = new Bundle();
        // The token goes under EXTRA_MEDIA_PROJECTION, the extra MediaProjectionManager reads to
        // obtain the projection binder from a consent result.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ProjectionToken());
        return new Intent().putExtras(extras);
    }

    /** The compositor: one frame on the capture's mirror display; the display, or null when none is made. */
    public static VirtualDisplay postFrame() throws Exception {
        // The static "instance" and its "virtualDisplay" field are read by reflection. When either
        // is null, no frame is posted and null is returned.
        Object manager = ReflectionHelpers.getStaticField(Class.forName("app.screenshot.ScreenShotManager"), "instance");
        VirtualDisplay display = manager == null ? null : ReflectionHelpers.getField(manager, "virtualDisplay");
        if (display != null) {
            Surface surface = display.getSurface();
            // Locking and then posting the canvas with nothing drawn queues exactly one frame, so
            // the content stays blank.
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
        }
        return display;
    }

    /** The system's media projection behind the token: it allows video and keeps no state beyond a task and cookie. */
    static final class ProjectionToken extends IMediaProjection.Stub {
        /**
         * Stays -1 until setTaskId is called; the cookie stays null until setLaunchCookie is
         * called.
         */
        private int taskId = -1;
        private ActivityOptions.LaunchCookie cookie;

        @Override
        public void start(IMediaProjectionCallback callback) {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean canProjectAudio() {
            return false;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            // Flags pass through unchanged, so the display keeps the flags the caller asked for.
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return cookie;
        }

        @Override
        public int getTaskId() {
            return taskId;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie launchCookie) {
            cookie = launchCookie;
        }

        @Override
        public void setTaskId(int id) {
            taskId = id;
        }

        @Override
        public boolean isValid() {
            // Always reports the projection as valid.
            return true;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }

    /** One RGBA plane of the reader's size for each acquired frame (Robolectric's legacy graphics give none). */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class FramePlanes extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
            // "this$0" is the ImageReader that owns this inner SurfaceImage; it supplies the
            // plane's width and height.
            ImageReader reader = ReflectionHelpers.getField(image, "this$0");
            Class<?> planeType = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // The inner class's constructor takes the enclosing image first, then the row stride,
            // the pixel stride and the buffer.
            Constructor<?> plane = planeType.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            // Exactly one plane is returned whatever numPlanes asks for.
            Object planes = Array.newInstance(planeType, 1);
            // The row stride is width×4 and the pixel stride is 4. For a 720×1280 reader that
            // gives a row stride of 2880 and a buffer of 3,686,400 bytes. A new direct buffer is
            // zero-filled, which gives the black frame.
            Array.set(planes, 0, plane.newInstance(image, reader.getWidth() * 4, 4,
                    ByteBuffer.allocateDirect(reader.getWidth() * reader.getHeight() * 4)));
            return planes;
        }
    }
}
