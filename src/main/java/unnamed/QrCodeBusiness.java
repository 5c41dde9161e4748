package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
  private int qrWidth = 0;
  private String lastQrContent = null;

  /**
   * This is double-checked locking; volatile makes the fully built instance visible to threads
   * that skip the lock.
   */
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
   * paramInt1 is the width, paramInt2 the height, and paramBoolean asks for a transparent
   * background. Returns null for a zero size or for any encoder failure, since every Throwable,
   * out of memory included, is caught.
   */
  private static Bitmap encodeQrBitmap(String paramString, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    if ((paramInt1 == 0) || (paramInt2 == 0)) {
      return null;
    }
    try
    {
      Hashtable localHashtable = new Hashtable();
      localHashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
      QRCodeWriter qRCodeWriter = new QRCodeWriter();
      // The UTF-8 hint lets content outside ASCII be encoded.
      BitMatrix localBitMatrix = qRCodeWriter.encode(paramString.toString(), BarcodeFormat.QR_CODE, paramInt1, paramInt2, localHashtable);
      int[] arrayOfInt = new int[paramInt1 * paramInt2];
      // Pixels are row-major: with width 300, module (k=5, j=2) lands at 2*300+5 = 605. Dark
      // modules are opaque black. Light ones are transparent in ARGB_8888, or white in RGB_565,
      // which has no alpha.
      for (int j = 0; j < paramInt2; j++)
        for (int k = 0; k < paramInt1; k++)
          if (localBitMatrix.get(k, j))
            arrayOfInt[(j * paramInt1 + k)] = -16777216;
          else
            arrayOfInt[(j * paramInt1 + k)] = (paramBoolean ? 0 : -1);
      Bitmap localBitmap = Bitmap.createBitmap(paramInt1, paramInt2, paramBoolean ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
      localBitmap.setPixels(arrayOfInt, 0, paramInt1, 0, 0, paramInt1, paramInt2);
      return localBitmap;
    } catch (Throwable localThrowable) {
      localThrowable.printStackTrace(); }
    return null;
  }

  @Override
  public final Bitmap createQrBitmap(String paramString, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    // When the logo overlay succeeds, the plain code is recycled and the overlaid copy returned.
    // Otherwise the plain code is returned, and it may be null; overlayLogo may hand it back
    // itself, which is then kept.
    Bitmap localBitmap1 = encodeQrBitmap(paramString, paramInt1, paramInt2, paramBoolean);
    Bitmap localBitmap2 = BitmapFactory.decodeResource(CustomApplication.getInstance().contextHolder.context.getResources(), R.drawable.about_bg);
    Bitmap localBitmap3 = overlayLogo(localBitmap1, localBitmap2);
    if (localBitmap3 != null) {
      if ((localBitmap1 != null) && (localBitmap1 != localBitmap3) && (!localBitmap1.isRecycled()))
        localBitmap1.recycle();
      return localBitmap3;
    }
    return localBitmap1;
  }

  private static Bitmap overlayLogo(Bitmap paramBitmap1, Bitmap paramBitmap2)
  {
    if (paramBitmap1 == null)
      return null;
    if (paramBitmap2 == null) {
      return paramBitmap1;
    }
    // f is 10 dp in pixels. At density 3.0 it is 30, so the frame is 60 px larger than the logo
    // each way and has a 60 px corner radius.
    float f = TypedValue.applyDimension(1, 10.0F, CustomApplication.getInstance().getResources().getDisplayMetrics());
    int j = paramBitmap2.getWidth();
    int k = (int)f * 2;
    // the logo on a white rounded frame with a margin of f on each side
    Bitmap localBitmap1 = Bitmap.createBitmap(j + k, paramBitmap2.getHeight() + k, Bitmap.Config.ARGB_8888);
    try {
      Canvas localCanvas = new Canvas(localBitmap1);
      Rect localRect = localCanvas.getClipBounds();
      Paint localPaint = new Paint();
      localPaint.setColor(-1);
      localPaint.setStyle(Paint.Style.FILL);
      localPaint.setAntiAlias(true);
      RectF r = new RectF(0.0F, 0.0F, localRect.right, localRect.bottom);
      float f1 = 2.0F * f;
      localCanvas.drawRoundRect(r, f1, f1, localPaint);
      localCanvas.drawBitmap(paramBitmap2, f, f, null);
    } catch (Exception localException) {
      localException.getStackTrace();
      localBitmap1 = null;
    }
    if (localBitmap1 == null)
      return paramBitmap1;
    int width1 = paramBitmap1.getWidth();
    int height1 = paramBitmap1.getHeight();
    int width2 = localBitmap1.getWidth();
    int height2 = localBitmap1.getHeight();
    // A zero-sized code gives null rather than the code itself.
    if ((width1 == 0) || (height1 == 0))
      return null;
    if ((width2 == 0) || (height2 == 0)) {
      return paramBitmap1;
    }
    // the framed logo is scaled to a seventh of the QR code width and centered
    float scale = width1 * 1.0F / 7.0F / width2;
    Bitmap localBitmap2 = Bitmap.createBitmap(paramBitmap1);
    try {
      Canvas localCanvas = new Canvas(localBitmap2);
      localCanvas.scale(scale, scale, width1 / 2, height1 / 2);
      localCanvas.drawBitmap(localBitmap1, (width1 - width2) / 2, (height1 - height2) / 2, null);
    } catch (Exception localException) {
      localException.getStackTrace();
      return null;
    } finally {
      // The framed logo is recycled whether drawing succeeds or not.
      if ((localBitmap1 != null) && (!localBitmap1.isRecycled()))
        localBitmap1.recycle();
    }
    return localBitmap2;
  }

  @Override
  public final int computeQrWidth(boolean paramBoolean)
  {
    // This is 256 or 512 dp in pixels, kept in qrWidth; at density 2.0 that is 512 or 1024.
    this.qrWidth = ((int)TypedValue.applyDimension(1, paramBoolean ? 256 : 512, CustomApplication.getInstance().getResources().getDisplayMetrics()));
    AppLogger.info("QRCodeConfigBusiness", "mQRWidth --> " + this.qrWidth);
    return this.qrWidth;
  }

  /**
   * Returns the saved file path, or null on failure. paramBitmap is recycled on every path past
   * the null check, so callers must not use it afterwards.
   */
  @Override
  public final String saveBitmapToGallery(Bitmap paramBitmap)
  {
    if (paramBitmap == null)
      return null;
    File localFile1 = new File(LocalFileUtil.getPictureDirPath());
    if (!localFile1.exists())
      localFile1.mkdir();
    String str = LocalFileUtil.createPictureFileName();
    File localFile2 = new File(localFile1, str);
    long l1 = System.currentTimeMillis();
    try
    {
      // date_added and date_modified are in seconds and datetaken in milliseconds, all from one
      // timestamp: 12,345 ms gives 12 s.
      long l2 = l1 / 1000L;

      ContentValues localContentValues = new ContentValues();
      ContentResolver localContentResolver = CustomApplication.getInstance().getContentResolver();
      localContentValues.put("_data", localFile2.getAbsolutePath());
      localContentValues.put("title", str);
      localContentValues.put("_display_name", str);
      localContentValues.put("datetaken", Long.valueOf(l1));
      localContentValues.put("date_added", Long.valueOf(l2));
      localContentValues.put("date_modified", Long.valueOf(l2));
      localContentValues.put("mime_type", "image/jpeg");
      if (Build.VERSION.SDK_INT >= 16) {
        localContentValues.put("width", Integer.valueOf(paramBitmap.getWidth()));
        localContentValues.put("height", Integer.valueOf(paramBitmap.getHeight()));
      }
      Uri localUri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
      try (OutputStream localOutputStream = localContentResolver.openOutputStream(localUri)) {
        paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localOutputStream);
        localOutputStream.flush();
      }
      localContentValues.clear();
      // The size is read from the file at the _data path after the stream is closed.
      localContentValues.put("_size", Long.valueOf(new File(localFile2.getAbsolutePath()).length()));
      localContentResolver.update(localUri, localContentValues, null, null);
    } catch (Exception localException) {
      localException.printStackTrace();
      return null;
    } finally {
      if ((paramBitmap != null) && (!paramBitmap.isRecycled()))
        paramBitmap.recycle();
    }
    return localFile2.toString();
  }

  @Override
  public final String generateQrString(List<LocalDeviceQRCodeInfo> paramList)
  {
    // A null or empty list returns null and keeps the previous lastQrContent.
    if ((paramList == null) || (paramList.isEmpty()))
      return null;
    List localList = LocalDeviceQRCodeInfo.switchToQrDeviceInfos(paramList);
    this.lastQrContent = MobileUtility.getInstance().getDeviceQRString(localList);
    return this.lastQrContent;
  }

  @Override
  public final Result decodeQrCode(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return null;
    }
    // The first decode reads only the bounds. The sample size starts at the image height divided
    // by 512 dp in pixels: 4000 px tall at 1024 px gives 3. An unreadable file leaves a
    // non-positive height, so the size clamps to 1.
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    localOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(paramString, localOptions);
    localOptions.inJustDecodeBounds = false;
    float f = TypedValue.applyDimension(1, 512, CustomApplication.getInstance().getResources().getDisplayMetrics());
    int i = (int)(localOptions.outHeight / f);
    if (i <= 0)
      i = 1;
    return decodeWithSampling(paramString, localOptions, i);
  }

  private static Result decodeWithSampling(String paramString, BitmapFactory.Options paramOptions, int paramInt)
  {
    // Each failed read raises the sample size by one until the decoded image is 64 px wide or
    // less. The path never changes, so the loop ends only through a return.
    while (!TextUtils.isEmpty(paramString))
    {
      paramOptions.inSampleSize = paramInt;
      Bitmap localBitmap = BitmapFactory.decodeFile(paramString, paramOptions);
      if ((localBitmap == null) || (localBitmap.getWidth() <= 64))
        return null;
      BitmapLuminanceSource localLuminanceSource = new BitmapLuminanceSource(localBitmap);
      BinaryBitmap localBinaryBitmap = new BinaryBitmap(new HybridBinarizer(localLuminanceSource));
      Hashtable localHashtable = new Hashtable();
      localHashtable.put(DecodeHintType.CHARACTER_SET, "UTF-8");
      MultiFormatReader localMultiFormatReader = new MultiFormatReader();
      localMultiFormatReader.setHints(localHashtable);
      if ((localBitmap != null) && (!localBitmap.isRecycled()))
        localBitmap.recycle();
      Result localResult = null;
      try {
        localResult = localMultiFormatReader.decodeWithState(localBinaryBitmap);
      } catch (Exception localException) {
        localException.printStackTrace();
      } finally {
        // reset runs whether decoding succeeds or throws.
        localMultiFormatReader.reset();
      }
      if (localResult != null)
        return localResult;
      // not found: retry with a coarser sample size
      paramInt++;
    }
    return null;
  }

  @Override
  public final String getLastQrContent()
  {
    return this.lastQrContent;
  }
}
