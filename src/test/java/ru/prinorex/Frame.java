/*
 * Builds an Image for tests from a format, size and planes given up front, with timestamp,
 * transform and scaling mode fixed at 0. Closing only sets the public closed flag, so a test can
 * check that the code under test released the frame.
 */
package ru.prinorex;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A camera frame that a test makes: its format, size and planes.
 */
public class Frame extends Image {
    private final int format;
    private final int width;
    private final int height;
    private final Plane[] planes;
    public boolean closed;

    public Frame(int format, int width, int height, Plane... planes) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.planes = planes;
    }

    public static Plane plane(byte[] bytes, int rowStride, int pixelStride) {
        return new Plane() {
            public int getRowStride() {
                return rowStride;
            }

            public int getPixelStride() {
                return pixelStride;
            }

            public ByteBuffer getBuffer() {
                // Wraps the array again on each call, so every caller starts at position 0 over
                // the same bytes.
                return ByteBuffer.wrap(bytes);
            }
        };
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimestamp() {
        return 0;
    }

    public int getTransform() {
        return 0;
    }

    public int getScalingMode() {
        return 0;
    }

    public Plane[] getPlanes() {
        return planes;
    }

    public void close() {
        closed = true;
    }
}
