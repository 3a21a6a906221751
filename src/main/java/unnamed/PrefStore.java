/*
 * Wraps one tagged value: a preferences file under the app's private jpref directory, a task
 * completion source, or a string label, chosen by the constructor used. Static helpers add or
 * strip the TMP_X suffix, move one store's temp file onto another's, and turn an old gzip file of
 * UTF strings into plain UTF-8 text. setError completes the task form with an exception.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * What value holds depends on kind: a prefs File for 1, a TaskCompletionSource2 for 0, and a String for 3,
 * which toString prints in angle brackets.
 */
public final class PrefStore {
    public final Object value;

    private static final String TMP_X = "@x@";

    public static File withoutTempSuffix(File file) {
        String path = file.getPath();
        String f = stripTempSuffix(path);
        // Reference comparison works because stripTempSuffix returns the same String when no
        // suffix is present, so the original File is reused. Example: a.xml@x@ becomes a.xml.
        if (f == path) {
            return file;
        }
        return new File(f);
    }

    public static String stripTempSuffix(String path) {
        return (path.endsWith(TMP_X))
                ? path.substring(0, path.length() - TMP_X.length())
                : path;
    }

    public static File withTempSuffix(File file) {
        String path = file.getPath();
        // A path already ending in the suffix is not suffixed twice.
        if (path.endsWith(TMP_X)) {
            return file;
        }
        return new File(path + TMP_X);
    }

    public PrefStore(Context context, String name) {
        this.kind = 1;
        File dir = context.getDir("jpref", Context.MODE_PRIVATE);
        // The result of mkdirs is not checked; the File is built either way.
        dir.mkdirs();
        // The name is stored without the temp suffix, so value holds the base path.
        value = new File(dir, stripTempSuffix(name));
    }

    public PrefStore() {
        this.kind = 0;
        this.value = new TaskCompletionSource2<>();
    }

    public final int kind;

    public PrefStore(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 3:
                return "<" + (String) value + ">";
            default:
                return super.toString();
        }
    }

    /**
     * Moves the temp file of {@code from} onto the temp file of {@code to},
     * copying the content when renaming fails.
     */
    public static boolean moveTempFile(PrefStore from, PrefStore to) {
        // Both stores must hold a File, that is be of kind 1, or these casts throw
        // ClassCastException.
        File fromFile = (File) from.value;
        File toFile = (File) to.value;
        File src = withTempSuffix(fromFile);
        File dst = withTempSuffix(toFile);
        try {
            if (src.renameTo(dst)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        // A failed rename is retried once after deleting any existing target.
        if (dst.exists()) {
            try {
                dst.delete();
            } catch (Exception ignored) {
            }
        }
        try {
            if (src.renameTo(dst)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        // Last resort: copy, then delete the source; a failed delete still counts as success.
        FileInputStream in = null;
        boolean copied;
        try {
            in = new FileInputStream(src);
            copied = FileUtils.copyStreamToFile(in, dst);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                FileUtils.closeQuietly(in);
            }
        }
        if (copied) {
            try {
                src.delete();
            } catch (Exception ignored) {
            }
            return true;
        }
        return false;
    }

    public static String migrateGzipPrefs(File gzip, File local) {
        boolean isGzipped = false;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(gzip, "r");
            int mask = 0xff;
            // Reads the first two bytes little-endian and compares them with GZIP_MAGIC. Example:
            // bytes 0x1f, 0x8b give 0x1f | 0x8b00 = 0x8b1f. An empty file reads -1 twice, giving
            // 0xffff, which does not match.
            int gzHeader = (raf.read() & mask) | ((raf.read() << 8) & 0xff00);
            isGzipped = gzHeader == GZIPInputStream.GZIP_MAGIC;
        } catch (Throwable e) {
            // Any failure to open or read the header removes the file and returns null.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
            gzip.delete();
            return null;
        }
        try {
            raf.close();
        } catch (IOException ignored) {
        }

        if (isGzipped) {
            StringBuilder sb = new StringBuilder(1024);
            FileInputStream fileIn = null;
            DataInputStream inputFile = null;
            try {
                fileIn = new FileInputStream(gzip);
                // A failure here leaves inputFile and sb null, so nothing is written, though
                // fileIn is still closed below.
                inputFile = new DataInputStream(new GZIPInputStream(fileIn, 1 << 12));
            } catch (Throwable e) {
                sb = null;
            }
            if (inputFile != null) {
                try {
                    // The file is read as a run of writeUTF records joined without separators
                    // until EOFException; any other error discards the text.
                    while (true) {
                        sb.append(inputFile.readUTF());
                    }
                } catch (EOFException e) {
                    // Finished reading
                } catch (Throwable e) {
                    sb = null;
                }
            }
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException ignored) {
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }

            if (sb != null) {
                boolean ok = false;
                // Write the text back out uncompressed
                OutputStreamWriter writer = null;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(local);
                    writer = new OutputStreamWriter(out, "UTF-8");
                    final int len = sb.length();
                    int start = 0;
                    final char[] rawBuffer = new char[2048];
                    // Copies in 2048-char blocks. Example: 5000 chars write 2048, 2048, then 904.
                    while (start < len) {
                        int blockLen = start + 2048;
                        if (blockLen > len) {
                            blockLen = len;
                        }
                        sb.getChars(start, blockLen, rawBuffer, 0);
                        writer.write(rawBuffer, 0, blockLen - start);
                        start = blockLen;
                    }
                    ok = true;
                } catch (Throwable e) {
                    ok = false;
                } finally {
                    if (!ok) {
                        if (writer != null) {
                            FileUtils.closeQuietly(writer);
                        }
                        if (out != null) {
                            FileUtils.closeQuietly(out);
                        }
                    } else {
                        // On success the writer is flushed and the file synced with force(true)
                        // before closing; errors in these steps are ignored and the text is still
                        // returned.
                        try {
                            writer.flush();
                        } catch (Throwable ignored) {
                        }

                        try {
                            out.getChannel().force(true);
                        } catch (Throwable ignored) {
                        }

                        FileUtils.closeQuietly(writer);

                        FileUtils.closeQuietly(out);
                    }
                }

                if (!ok) {
                    sb = null;
                }
            }

            // Remove gzip file
            gzip.delete();

            // The gzip file is removed on every path, whether or not the text could be written.
            return sb != null ? sb.toString() : null;
        }

        // Not gzip data, remove it
        gzip.delete();
        return null;
    }

    public final void setError(Exception error) {
        // Valid only for kind 0; completing twice throws. Waiters on lock are woken and listeners
        // notified while the lock is still held.
        TaskCompletionSource2 src = (TaskCompletionSource2) value;
        synchronized (src.lock) {
            if (src.completed) {
                throw new IllegalStateException("Cannot set the error on a completed task.");
            }
            src.completed = true;
            src.exception = error;
            src.lock.notifyAll();
            src.notifyListeners();
        }
    }
}
