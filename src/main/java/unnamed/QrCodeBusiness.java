/*
 * Creates, saves and reads QR codes that carry device lists. createQrBitmap encodes text with
 * ZXing into a black-and-white bitmap and centers a drawable resource, framed in white, on it.
 * generateQrString turns device entries into QR text through MobileUtility and keeps the result
 * for getLastQrContent. saveBitmapToGallery writes a bitmap as JPEG through the MediaStore content
 * resolver. decodeQrCode loads an image file downsampled and keeps retrying with coarser sampling
 * until ZXing finds a code or the image gets too small. The instance is a double-checked singleton
 * held in a volatile field.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hik.mobileutility.MobileUtility;
import com.mcu.iVMS.app.CustomApplication;
import com.mcu.iVMS.base.LocalFileUtil;
import com.mcu.iVMS.entity.LocalDeviceQRCodeInfo;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

public class QrCodeBusiness
  implements QrCodeApi
{
  private static volatile QrCodeApi instance = null;
  /**
   * Written by computeQrWidth; the shown code reads it nowhere else.
   */
  private int qrWidth = 0;
  private String lastQrContent = null;

  public static QrCodeApi getInstance() {
    if (instance == null)
      synchronized (QrCodeBusiness.class) {
        if (instance == null)
          instance = new QrCodeBusiness();
      }

    return instance;
  }

  private QrCodeBusiness() {
  }

  /**
   * transparent asks for a transparent background. Returns null for a zero size or for any
   * encoder failure, since every Throwable, out of memory included, is caught.
   */
  private static Bitmap encodeQrBitmap(String content, int width, int height, boolean transparent)
  {
    if ((width == 0) || (height == 0)) {
      return null;
    }
    try
    {
      Hashtable hints = new Hashtable();
      // The UTF-8 hint makes non-ASCII content encode as UTF-8 bytes.
      hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
      QRCodeWriter writer = new QRCodeWriter();
      BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
      int[] pixels = new int[width * height];
      // Pixels are row-major: with width 300, module (x=5, y=2) lands at 2*300+5 = 605. Dark
      // modules are opaque black. Light ones are transparent in ARGB_8888, or white in RGB_565,
      // which has no alpha.
      for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
          if (matrix.get(x, y))
            pixels[(y * width + x)] = Color.BLACK;
          else
            pixels[(y * width + x)] = (transparent ? Color.TRANSPARENT : Color.WHITE);
      Bitmap bitmap = Bitmap.createBitmap(width, height, transparent ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
      return bitmap;
    } catch (Throwable throwable) {
      throwable.printStackTrace(); }
    return null;
  }

  @Override
  public final Bitmap createQrBitmap(String content, int width, int height, boolean transparent)
  {
    // When the logo overlay succeeds, the plain code is recycled and the overlaid copy returned.
    // Otherwise the plain code is returned, and it may be null; overlayLogo may hand it back
    // itself, which is then kept.
    Bitmap qrBitmap = encodeQrBitmap(content, width, height, transparent);
    // The resource is decoded on every call. If decoding returns null, overlayLogo hands back the
    // plain code.
    Bitmap logo = BitmapFactory.decodeResource(CustomApplication.getInstance().contextHolder.context.getResources(), R.drawable.about_bg);
    Bitmap withLogo = overlayLogo(qrBitmap, logo);
    if (withLogo != null) {
      if ((qrBitmap != null) && (qrBitmap != withLogo) && (!qrBitmap.isRecycled()))
        qrBitmap.recycle();
      return withLogo;
    }
    return qrBitmap;
  }

  /**
   * Returns null when the QR bitmap is null or has zero size, or when drawing onto the copy fails.
   * Returns the QR bitmap itself when the logo is missing, framing fails or the frame has zero
   * size. Otherwise it returns a new bitmap with the logo on top.
   */
  private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo)
  {
    if (qrBitmap == null)
      return null;
    if (logo == null) {
      return qrBitmap;
    }
    // margin is 10 dp in pixels. At density 3.0 it is 30, so the frame is 60 px larger than the
    // logo each way and has a 60 px corner radius.
    float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, CustomApplication.getInstance().getResources().getDisplayMetrics());
    int logoWidth = logo.getWidth();
    // The margin is truncated here but not where the logo is drawn. At density 2.625 the margin is
    // 26.25, so the frame adds 52 px and the logo, drawn at offset 26.25, gets 25.75 px on its
    // right and bottom.
    int frame = (int)margin * 2;
    // the logo on a white rounded frame with a margin on each side
    Bitmap framedLogo = Bitmap.createBitmap(logoWidth + frame, logo.getHeight() + frame, Bitmap.Config.ARGB_8888);
    try {
      Canvas canvas = new Canvas(framedLogo);
      Rect bounds = canvas.getClipBounds();
      Paint paint = new Paint();
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.FILL);
      paint.setAntiAlias(true);
      // The white rounded rectangle covers the whole frame bitmap, taken from the canvas clip
      // bounds.
      RectF rect = new RectF(0.0F, 0.0F, bounds.right, bounds.bottom);
      float radius = 2.0F * margin;
      canvas.drawRoundRect(rect, radius, radius, paint);
      canvas.drawBitmap(logo, margin, margin, null);
    } catch (Exception exception) {
      // The stack trace is only fetched, not printed; the failure just falls back to the plain
      // code.
      exception.getStackTrace();
      framedLogo = null;
    }
    if (framedLogo == null)
      return qrBitmap;
    int width1 = qrBitmap.getWidth();
    int height1 = qrBitmap.getHeight();
    int width2 = framedLogo.getWidth();
    int height2 = framedLogo.getHeight();
    if ((width1 == 0) || (height1 == 0))
      return null;
    if ((width2 == 0) || (height2 == 0)) {
      return qrBitmap;
    }
    // the framed logo is scaled to a seventh of the QR code width and centered
    float scale = width1 * 1.0F / 7.0F / width2;
    Bitmap result = Bitmap.createBitmap(qrBitmap);
    try {
      Canvas canvas = new Canvas(result);
      // The frame is placed with its center on the pivot, so scaling shrinks it in place around
      // the middle of the code.
      canvas.scale(scale, scale, width1 / 2, height1 / 2);
      canvas.drawBitmap(framedLogo, (width1 - width2) / 2, (height1 - height2) / 2, null);
    } catch (Exception exception) {
      exception.getStackTrace();
      return null;
    } finally {
      // The frame bitmap is recycled on both the success and the failure path, since only its
      // pixels drawn into the result are needed.
      if ((framedLogo != null) && (!framedLogo.isRecycled()))
        framedLogo.recycle();
    }
    return result;
  }

  @Override
  public final int computeQrWidth(boolean small)
  {
    // Converts 256 dp or 512 dp to pixels, so 512 dp at density 2.0 gives 1024 px.
    this.qrWidth = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, small ? 256 : 512, CustomApplication.getInstance().getResources().getDisplayMetrics()));
    AppLogger.info("QRCodeConfigBusiness", "mQRWidth --> " + this.qrWidth);
    return this.qrWidth;
  }

  /**
   * Returns the saved file path, or null on failure. The bitmap is recycled on every path past
   * the null check, so callers must not use it afterwards.
   */
  @Override
  public final String saveBitmapToGallery(Bitmap bitmap)
  {
    if (bitmap == null)
      return null;
    File dir = new File(LocalFileUtil.getPictureDirPath());
    if (!dir.exists())
      dir.mkdir();
    String fileName = LocalFileUtil.createPictureFileName();
    File file = new File(dir, fileName);
    long now = System.currentTimeMillis();
    try
    {
      // MediaStore takes datetaken in milliseconds but date_added and date_modified in seconds, so
      // 5250 ms becomes 5.
      long nowSeconds = now / 1000L;

      ContentValues values = new ContentValues();
      ContentResolver resolver = CustomApplication.getInstance().getContentResolver();
      // The row points at the file in the picture directory, and that same path is what the method
      // returns.
      values.put("_data", file.getAbsolutePath());
      values.put("title", fileName);
      values.put("_display_name", fileName);
      values.put("datetaken", now);
      values.put("date_added", nowSeconds);
      values.put("date_modified", nowSeconds);
      values.put("mime_type", "image/jpeg");
      // The width and height columns are written only on API 16 and later.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        values.put("width", bitmap.getWidth());
        values.put("height", bitmap.getHeight());
      }
      Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      try (OutputStream stream = resolver.openOutputStream(uri)) {
        // The JPEG is written at quality 100. The try-with-resources closes the stream before the
        // size is measured below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.flush();
      }
      values.clear();
      // The file length is read after the stream is closed and then written back to the same row.
      values.put("_size", new File(file.getAbsolutePath()).length());
      resolver.update(uri, values, null, null);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    } finally {
      if ((bitmap != null) && (!bitmap.isRecycled()))
        bitmap.recycle();
    }
    return file.toString();
  }

  @Override
  public final String generateQrString(List<LocalDeviceQRCodeInfo> devices)
  {
    // Returns null for a null or empty list and leaves lastQrContent unchanged.
    if ((devices == null) || (devices.isEmpty()))
      return null;
    List qrDeviceInfos = LocalDeviceQRCodeInfo.switchToQrDeviceInfos(devices);
    // Stored so that getLastQrContent returns this same string later.
    this.lastQrContent = MobileUtility.getInstance().getDeviceQRString(qrDeviceInfos);
    return this.lastQrContent;
  }

  @Override
  public final Result decodeQrCode(String path)
  {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass reads only the image size into outHeight and decodes no pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inJustDecodeBounds = false;
    float maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 512, CustomApplication.getInstance().getResources().getDisplayMetrics());
    // Example: a 4000 px tall image with 512 dp equal to 1024 px gives 3. BitmapFactory rounds a
    // sample size down to a power of two, so 3 decodes at half size. An image shorter than 1024 px
    // gives 0, which is raised to 1.
    int sampleSize = (int)(options.outHeight / maxHeight);
    if (sampleSize <= 0)
      sampleSize = 1;
    return decodeWithSampling(path, options, sampleSize);
  }

  private static Result decodeWithSampling(String path, BitmapFactory.Options options, int sampleSize)
  {
    while (!TextUtils.isEmpty(path))
    {
      options.inSampleSize = sampleSize;
      Bitmap bitmap = BitmapFactory.decodeFile(path, options);
      // This check is the only way the loop ends without a result: once a decode fails or the
      // image is 64 px wide or narrower, it returns null. Because sampleSize grows each round,
      // that point is always reached.
      if ((bitmap == null) || (bitmap.getWidth() <= 64))
        return null;
      BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
      BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
      Hashtable hints = new Hashtable();
      hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
      MultiFormatReader reader = new MultiFormatReader();
      reader.setHints(hints);
      if ((bitmap != null) && (!bitmap.isRecycled()))
        bitmap.recycle();
      Result result = null;
      try {
        // Any exception, including ZXing finding no code, leaves result null and leads to a retry.
        // reset clears the reader after each attempt.
        result = reader.decodeWithState(binaryBitmap);
      } catch (Exception exception) {
        exception.printStackTrace();
      } finally {
        reader.reset();
      }
      if (result != null)
        return result;
      // not found: retry with a coarser sample size
      sampleSize++;
    }
    return null;
  }

  @Override
  public final String getLastQrContent()
  {
    // Null until generateQrString has produced a string.
    return this.lastQrContent;
  }
}
