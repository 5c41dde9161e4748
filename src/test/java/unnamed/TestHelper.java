/*
 * Helpers shared by the tests. waitUntil polls a condition while it runs the main looper.
 * firstSavedPicture must be called before a save, so the saved bytes are captured, and store is
 * called after it, so the file exists at the path the gallery row names.
 */
package unnamed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the background work of a job goes on, and stands in for the gallery's files. */
final class TestHelper {
  private TestHelper() {
  }

  /**
   * It checks up to 500 times; each round idles the main looper 10 ms, tests the condition and
   * sleeps 10 ms, about 10 seconds in all before the test fails. Idling first delivers any results
   * that background threads have posted to the main thread before the condition is read.
   */
  static void waitUntil(BooleanSupplier done) {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      if (done.getAsBoolean())
        return;
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    fail("not done in time");
  }

  /** The stream that the first picture saved into the gallery is written to. */
  static ByteArrayOutputStream firstSavedPicture(Context context) {
    ByteArrayOutputStream picture = new ByteArrayOutputStream();
    // Robolectric's shadow resolver hands this stream to anyone who opens an output stream on the
    // URI given to the gallery's first inserted row.
    shadowOf(context.getContentResolver()).registerOutputStream(
        Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
    return picture;
  }

  /** Writes a saved picture where the gallery's row says it is, as the media provider does. */
  static void store(ByteArrayOutputStream picture, String path) throws IOException {
    try (FileOutputStream file = new FileOutputStream(path)) {
      picture.writeTo(file);
    }
  }
}
