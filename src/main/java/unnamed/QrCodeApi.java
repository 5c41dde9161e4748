/*
 * QR work for the live view: build a code string from devices, size and draw it, save it, and
 * decode one from a picture file.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.mcu.iVMS.entity.LocalDeviceQRCodeInfo;

import java.util.List;

public interface QrCodeApi {
  Bitmap createQrBitmap(String content, int width, int height, boolean transparent);

  int computeQrWidth(boolean small);

  String saveBitmapToGallery(Bitmap bitmap);

  String generateQrString(List<LocalDeviceQRCodeInfo> devices);

  Result decodeQrCode(String path);

  String getLastQrContent();
}
