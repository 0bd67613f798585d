/*
 * Value holding a cache file, its size and a touched stamp, with equality and hash covering all
 * three. KeyComparator kind 0 orders entries by touched, and ChainedComparator kind 0 breaks ties
 * by file name.
 */
package app.media;

import java.io.File;

public final class FileEntry {

    public final File file;

    public final long size;

    public final long touched;

    /**
     * Only file is null-checked; size and touched are stored as given.
     */
    public FileEntry(File file, long j, long j2) {
        app.runtime.Intrinsics.checkNotNullParameter("file", file);
        this.file = file;
        this.size = j;
        this.touched = j2;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FileEntry)) {
            return false;
        }
        FileEntry fileEntry = (FileEntry) other;
        if (!app.runtime.Intrinsics.areEqual(this.file, fileEntry.file)) {
            return false;
        }
        if (this.size != fileEntry.size) {
            return false;
        }
        return this.touched == fileEntry.touched;
    }

    public int hashCode() {
        // Combines file, size and touched in that order with factor 31.
        return Long.hashCode(this.touched) + (this.file.hashCode() * 31 + Long.hashCode(this.size)) * 31;
    }

    public String toString() {
        return "Entry(file=" + this.file + ", size=" + this.size + ", touched=" + this.touched + ")";
    }
}
