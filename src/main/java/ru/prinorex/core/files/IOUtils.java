package ru.prinorex.core.files;

import android.app.Activity;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Copies the content at sourceUri, read through the activity's content resolver, into the
     * file at destinationPath.
     */
    public static void copyFile(Activity activity, String sourceUri, String destinationPath) throws IOException {
        // Both streams close, in reverse order, when the copy ends or throws. An existing
        // destination file is overwritten.
        try (InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(sourceUri));
             OutputStream outputStream = new FileOutputStream(destinationPath)) {
            copyStream(inputStream, outputStream);
        }
    }

    /**
     * Copies all bytes left in inputStream and returns their count.
     */
    public static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // One buffer serves the whole copy. A read may fill only part of it, so only the bytes
        // read are written.
        final byte[] buffer = new byte[BUFFER_SIZE];
        // The count is a long, so streams over 2 GB do not overflow it.
        long count = 0;
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
            count += read;
        }
        return count;
    }
}
