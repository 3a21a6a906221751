/*
 * Gets the app's signing certificate bytes lazily and caches them in a process-wide singleton. It
 * uses package info when both the device and the app's target SDK are 24 or later. Otherwise it
 * opens the app's own APK as a jar, reads one entry fully and takes the encoded certificate that
 * signed it. Every path stores a result, either real bytes or the four-byte EMPTY_SIGNATURE
 * fallback, so later calls never repeat the lookup.
 */
package unnamed;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class SignatureCache {
  /**
   * Fallback array for when no signature is found. Every caller gets this same instance, so
   * writing into it changes it for all of them.
   */
  public final static byte[] EMPTY_SIGNATURE = new byte[4];

  public byte[] cachedSignature;
  public final Object lock = new Object();
  public static volatile SignatureCache instance;

  /**
   * Double-checked locking on the class. The volatile field makes the published instance visible
   * to other threads.
   */
  public static SignatureCache getInstance() {
    if (instance == null) {
      synchronized (SignatureCache.class) {
        if (instance == null) {
          instance = new SignatureCache();
        }
      }
    }
    return instance;
  }

  @SuppressWarnings({"java:S1168"})
  public final byte[] getSignature(final Context context) {
    // The fast path reads the cache without locking. The value is checked again inside the lock so
    // that concurrent first calls compute it once.
    byte[] sig = cachedSignature;
    if (null == sig) {
      synchronized (lock) {
        sig = cachedSignature;
        if (null == sig) {
          final String SignatureHeaderEncodedKey = "Certificate";
          if ((Build.VERSION.SDK_INT >= 24)
              && (CounterHolder.getTargetSdkVersion(context) >= 24)) {
            final Signature signature = PackageInfoUtils.getSignature(context);
            // A null signature from PackageInfoUtils is cached as EMPTY_SIGNATURE, so that lookup
            // is not retried.
            sig = (null == signature) ? EMPTY_SIGNATURE : signature.toByteArray();
            cachedSignature = sig;
          } else {
            sig = EMPTY_SIGNATURE;
            JarFile apkFile = null;
            try {
              // The entry name is produced at run time by CommonUtils.xorBytes with the key
              // string. A null result skips opening the jar and leaves the fallback.
              final String entryName = CommonUtils.xorBytes("AgsWBgYPDS4AGgwlAAEARx4EDw", SignatureHeaderEncodedKey);
              if (null != entryName) {
                apkFile = new JarFile(context.getPackageCodePath());
                final JarEntry jarEntry = apkFile.getJarEntry(entryName);
                if (null != jarEntry) {
                  final byte[] buffer = new byte[2048];
                  Certificate[] certificates = null;
                  InputStream is = null;
                  try {
                    is = new BufferedInputStream(apkFile.getInputStream(jarEntry), 2048);
                    // the entry has to be read to its end before its certificates are available
                    while (is.read(buffer, 0, 2048) != -1) {}
                    certificates = jarEntry.getCertificates();
                  } catch (final Throwable ignored) {
                  } finally {
                    if (null != is)
                      FileUtils.closeQuietly(is);
                  }
                  // The certificate is taken only when the entry was signed by exactly one
                  // non-null certificate. Zero or several certificates keep the fallback.
                  if ((null != certificates) && (certificates.length == 1) && (null != certificates[0])) {
                    sig = certificates[0].getEncoded();
                  }
                }
              }
            } catch (final Throwable ignored) {
            } finally {
              if (null != apkFile)
                FileUtils.closeQuietly(apkFile);
            }
            // Also reached after a swallowed exception, so the fallback is cached and the jar is
            // not opened again.
            cachedSignature = sig;
          }
        }
      }
    }
    return cachedSignature;
  }
}
