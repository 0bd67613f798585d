/*
 * Bounded queue of ciphertext writes, drained by one daemon thread that hands each task to
 * CiphertextDiskCache.putIfCurrent. All mutable fields are guarded by lock. Callers set the
 * namespace with ensureNamespace and then queue work with tryAppend. Each namespace change or
 * close bumps generation and empties the queue, so dropped tasks are wiped and a task already
 * being written sees isCurrent turn false. Task bytes are zero-filled once the task leaves the
 * queue, whether or not it was written.
 */
package app.media;

import app.media.envelope.VariantMetadata;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function3;

public final class EncryptedDiskCache implements Closeable {

    public String currentNamespace = null;

    public final Object lock = new Object();

    public final Function3 writer;

    public final ArrayDeque queue = new ArrayDeque();

    /**
     * count and totalBytes cover the queued tasks plus the one being written. Only discardTasks
     * lowers them, so a write in progress still uses up room.
     */
    public int count;

    public boolean closed;

    public final long maxBytes;

    /**
     * Bumped on every reset, so a task queued before a switch from a to b and back to a still
     * fails isCurrent.
     */
    public long generation;

    public long totalBytes;

    public final int maxEntries;

    public EncryptedDiskCache(CiphertextDiskCache ciphertextDiskCache) {
        // writer is a three-argument function bound to putIfCurrent; it is called with the
        // descriptor, the bytes and a commit check.
        DiskWriteFunction putIfCurrent = new DiskWriteFunction(3, ciphertextDiskCache, CiphertextDiskCache.class, "putIfCurrent",
                "putIfCurrent$app_release(Llocalmedia/LocalMedia$Descriptor;[BLkotlin/jvm/functions/Function1;)Z", 0);
        this.maxBytes = 8388608L;
        this.maxEntries = 16;
        this.writer = putIfCurrent;
        Thread thread = new Thread(this::writeLoop, "sample-cipher-disk");
        // Daemon thread, so it does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Zero-fills the bytes outside the lock, then gives each task's bytes and slot back to the
     * budgets. Every listed task must have been counted by tryAppend.
     */
    public final void discardTasks(List list) {
        if (list.isEmpty()) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            java.util.Arrays.fill(((CacheTask) it.next()).bytes, (byte) 0);
        }
        synchronized (this.lock) {
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                CacheTask task = (CacheTask) it2.next();
                this.totalBytes -= (long) task.bytes.length;
                this.count--;
            }
            this.lock.notifyAll();
        }
    }

    public final boolean ensureNamespace(String namespace, kotlin.jvm.functions.Function0 condition) {
        boolean blank = kotlin.text.StringsKt.isBlank(namespace);
        boolean accepted = true;
        // The namespace must be non-blank and at most 4096 characters long.
        if (blank || namespace.length() > 4096) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        List discarded = kotlin.collections.CollectionsKt.emptyList();
        synchronized (this.lock) {
            // condition runs under lock, so no append or reset can happen between it and the
            // switch. If the result is false or the cache is closed, the method returns false and
            // leaves the namespace unchanged.
            if (!this.closed && (Boolean) condition.invoke()) {
                if (!app.runtime.Intrinsics.areEqual(this.currentNamespace, namespace)) {
                    discarded = resetTo(namespace);
                }
            } else {
                accepted = false;
            }
        }
        // Dropped tasks are wiped after the lock is released.
        discardTasks(discarded);
        return accepted;
    }

    /**
     * A task is current only while the cache is open and its namespace and generation both match.
     * Reads the fields under lock.
     */
    public final boolean isCurrent(CacheTask task) {
        synchronized (this.lock) {
            return !this.closed && app.runtime.Intrinsics.areEqual(this.currentNamespace, task.namespace) && this.generation == task.generation;
        }
    }

    /**
     * Caller must hold lock. Returns the queued tasks for discardTasks. A task the writer has
     * already taken is not in the list; the new generation makes its isCurrent check fail instead.
     */
    public final List resetTo(String str) {
        this.currentNamespace = str;
        this.generation++;
        ArrayDeque arrayDeque = this.queue;
        List list = kotlin.collections.CollectionsKt.toList(arrayDeque);
        arrayDeque.clear();
        this.lock.notifyAll();
        return list;
    }

    public final boolean tryAppend(String str, VariantMetadata variantMetadata, byte[] bArr) {
        app.runtime.Intrinsics.checkNotNullParameter("descriptor", variantMetadata);
        synchronized (this.lock) {
            if (!this.closed && app.runtime.Intrinsics.areEqual(this.currentNamespace, str)) {
                if (bArr.length == variantMetadata.ciphertextBytes) {
                    int length = bArr.length;
                    // Accepts 33 to 20971552 bytes while fewer than 16 tasks are held and the
                    // array fits the byte budget. For example, with totalBytes at 8000000 only
                    // 388608 bytes remain, so a 400000-byte array is refused. The array is queued
                    // without copying.
                    if (33 <= length && length < 20971553 && this.count < this.maxEntries && bArr.length <= this.maxBytes - this.totalBytes) {
                        this.queue.addLast(new CacheTask(str, this.generation, variantMetadata, bArr));
                        this.totalBytes += (long) bArr.length;
                        this.count++;
                        this.lock.notifyAll();
                        return true;
                    }
                }
            }

            return false;
        }
    }

    @Override
    public final void close() {
        List list;
        synchronized (this.lock) {
            if (this.closed) {
                return;
            }
            this.closed = true;
            list = resetTo(null);
        }
        discardTasks(list);
    }

    /** The writer thread: takes each queued task and writes it while it is still current. */
    final void writeLoop() {
        while (true) {
            CacheTask task;
            synchronized (this.lock) {
                while (!this.closed && this.queue.isEmpty()) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (this.closed) {
                    return;
                }
                task = (CacheTask) this.queue.pollFirst();
            }
            try {
                // A RuntimeException from the writer is dropped so the thread keeps running, and
                // the finally step always wipes the task and removes it from the counts.
                this.writer.invoke(task.descriptor, task.bytes, (kotlin.jvm.functions.Function1<kotlin.jvm.functions.Function0<Boolean>, Boolean>) commit -> isCurrent(task) && commit.invoke());
            } catch (RuntimeException ignored) {
            } finally {
                discardTasks(java.util.Collections.singletonList(task));
            }
        }
    }
}
