/*
 * File helpers for an executable kept in the app's private files directory. They copy a bundled
 * asset there, build the path of the ffmpeg file, and compute a file's SHA-1 as lowercase hex.
 * Each method reports failure through its return value, false or null, rather than by throwing.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public final class FfmpegFiles {
   /**
    * Streams the asset in 4096-byte chunks into filesDir/targetFile, overwriting any existing
    * file. Returns false on any IOException during open, read or write, after closing both
    * streams.
    */
   static boolean copyAssetToFiles(final Context context, final String sourceFile, final String targetFile) {
      final File ffmpegFile = new File(context.getFilesDir(), targetFile);
      InputStream is = null;
      FileOutputStream os = null;
      try {
         is = context.getAssets().open(sourceFile);
         os = new FileOutputStream(ffmpegFile);
         byte[] buffer = new byte[4096];
         int read;
         while (-1 != (read = is.read(buffer))) {
            os.write(buffer, 0, read);
         }
         // A failure to flush or close the output is swallowed here, so the copy is still reported
         // as a success.
         try {
            os.flush();
            os.close();
         } catch (final IOException e) {
            // ignore
         }
         StreamUtils.closeQuietly(is);
         return true;
      } catch (final IOException e) {
         StreamUtils.closeQuietly(is);
         StreamUtils.closeQuietly(os);
         DebugLog.logError("issue in coping binary from assets to data. ");
         return false;
      }
   }

   /**
    * Reads the stream to its end in 4096-byte chunks, updating the digest with each one, then
    * prints every digest byte as two hex digits, so the 20-byte SHA-1 becomes 40 characters.
    * Returns null if SHA1 is unavailable or reading fails, and closes the stream in every case.
    */
   private static  String computeSha1(final InputStream inputStream) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA1");
         byte[] bytes = new byte[4096];
         int byteCount;
         while ((byteCount = inputStream.read(bytes)) != -1) {
            digest.update(bytes, 0, byteCount);
         }
         final Formatter sha = new Formatter();
         for (byte b : digest.digest()) {
            // %02x pads and treats a byte as unsigned, so 10 prints as "0a" and -1 as "ff".
            sha.format("%02x", b);
         }
         return sha.toString();
      } catch (final NoSuchAlgorithmException e) {
         DebugLog.reset();
      } catch (final IOException e) {
         DebugLog.reset();
      } finally {
         StreamUtils.closeQuietly(inputStream);
      }
      return null;
   }

   /**
    * Built only from filesDir and File.separator, so it returns the same path whether or not the
    * file exists yet.
    */
   public static  String getFfmpegPath(final Context context) {
      return context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg";
   }

   /**
    * Opens the path through a buffered stream and hands it to computeSha1. A missing or unreadable
    * file gives null. The stream is closed in computeSha1 and again here, and the second close
    * goes through closeQuietly.
    */
   static  String hashFile(final String pathToFile) {
      BufferedInputStream inputStream = null;
      try {
         inputStream = new BufferedInputStream(new FileInputStream(pathToFile));
         return computeSha1(inputStream);
      } catch (final IOException e) {
         DebugLog.reset();
      } finally {
         StreamUtils.closeQuietly(inputStream);
      }
      return null;
   }

}
