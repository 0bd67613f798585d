/*
 * Bundles a file with the output stream and file lock held on it, so the holder can write and
 * later let go of both together.
 */
package app.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public final class LockedFile {
    public final File file;
    
    public final FileOutputStream stream;
    
    public final FileLock lock;

    public LockedFile(File file, FileOutputStream stream, FileLock lock) {
        this.file = file;
        this.stream = stream;
        this.lock = lock;
    }

    /**
     * The lock is released before the stream closes, and finally still closes the stream if
     * releasing throws.
     */
    public final void release() throws IOException {
        FileLock fileLock = this.lock;
        FileOutputStream fileOutputStream = this.stream;
        try {
            fileLock.release();
        } finally {
            fileOutputStream.close();
        }
    }
}
