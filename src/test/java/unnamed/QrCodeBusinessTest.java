/*
 * Follows a device's QR code all the way round: the device is turned into text, the text into a
 * bitmap, the bitmap is saved to the gallery through Robolectric's shadow content resolver, and
 * the saved file is decoded back into the same text. The shadow stores no file, so TestHelper
 * catches the written bytes and puts them at the saved path before decoding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.mcu.iVMS.entity.LocalDeviceQRCodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCodeBusinessTest {
  private final QrCodeApi qrCode = QrCodeBusiness.getInstance();

  @Test
  public void aDeviceCodeIsDrawnSavedAndReadBack() throws Exception {
    String content = qrCode.generateQrString(List.of(new LocalDeviceQRCodeInfo(KeyClickBusinessTest.device("stand1n"))));
    assertEquals("NVR\t127.0.0.1\t8000\tadmin\tstand1n\n", content);
    int width = qrCode.computeQrWidth(true);
    Bitmap bitmap = qrCode.createQrBitmap(content, width, width, false);
    assertEquals(width, bitmap.getWidth());
    int middle = bitmap.getPixel(width / 2, width / 2);
    // A centre pixel with blue above twice its red shows that the logo was drawn over the middle
    // of the code.
    assertTrue("the logo is in the middle", Color.blue(middle) > 2 * Color.red(middle));

    Context context = RuntimeEnvironment.getApplication();
    // The stream must be registered before the save, so that the save writes its bytes into it.
    ByteArrayOutputStream picture = TestHelper.firstSavedPicture(context);
    String path = qrCode.saveBitmapToGallery(bitmap);
    ContentValues row = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
    assertEquals(path, row.getAsString("_data"));
    assertEquals("image/jpeg", row.getAsString("mime_type"));
    // FF D8 is the start-of-image marker of a JPEG file, which agrees with the mime type stored in
    // the row.
    assertEquals((byte) 0xFF, picture.toByteArray()[0]);
    assertEquals((byte) 0xD8, picture.toByteArray()[1]);

    TestHelper.store(picture, path);
    assertEquals(content, qrCode.decodeQrCode(path).getText());
  }

  @Test
  public void noDevicesAndNoPathGiveNull() {
    // An empty device list gives null rather than an empty text, and an empty path decodes to
    // null.
    assertNull(qrCode.generateQrString(Collections.emptyList()));
    assertNull(qrCode.decodeQrCode(""));
  }
}
