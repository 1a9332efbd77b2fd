/*
 * Builds a QR-code Bitmap from a text string with ZXing and can stamp a logo bitmap in its centre.
 * `createQRCode` encodes the content into a bit matrix, turns it into an ARGB pixel array, and
 * then hands the result to `addLogo` when a logo is given. Both methods return null instead of
 * throwing when encoding fails or the input is unusable.
 */
package com.ralrebex.im.module.code.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class EncodingUtils {
    public EncodingUtils() {
    }

    /**
     * Returns null for null or empty content and for a ZXing `WriterException`; otherwise the
     * bitmap has exactly `widthPix` x `heightPix` pixels.
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (content != null && !"".equals(content)) {
                Map<EncodeHintType, Object> hst = new HashMap();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Level H keeps the most redundancy ZXing offers, so the code can stay readable
                // while its middle is covered by the logo.
                hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                BitMatrix bitMatrix = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
                // Pixels default to 0, which is fully transparent in ARGB_8888, so only the set
                // modules are painted.
                int[] pixels = new int[widthPix * heightPix];

                for(int y = 0; y < heightPix; ++y) {
                    for(int x = 0; x < widthPix; ++x) {
                        if (bitMatrix.get(x, y)) {
                            // Row-major index: with widthPix 300, module (x=5, y=2) lands at
                            // 2*300+5 = 605.
                            pixels[y * widthPix + x] = -16777216;
                        }
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
                if (logoBm != null) {
                    bitmap = addLogo(bitmap, logoBm);
                }

                return bitmap;
            } else {
                return null;
            }
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or zero-sized source gives null, and a null or zero-sized logo returns the source
     * unchanged; the result is a fresh bitmap, not the source.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        } else if (logo == null) {
            return src;
        } else {
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();
            int logoWidth = logo.getWidth();
            int logoHeight = logo.getHeight();
            if (srcWidth != 0 && srcHeight != 0) {
                if (logoWidth != 0 && logoHeight != 0) {
                    // Sizes the logo to a fifth of the code's width: a 500 px code and a 200 px
                    // logo give 500/5/200 = 0.5, so the logo is drawn 100 px wide; height uses the
                    // same factor.
                    float scaleFactor = (float)srcWidth * 1.0F / 5.0F / (float)logoWidth;
                    Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

                    try {
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(src, 0.0F, 0.0F, (Paint)null);
                        // Scaling about the centre, combined with centred draw coordinates below,
                        // keeps the shrunk logo in the middle of the code.
                        canvas.scale(scaleFactor, scaleFactor, (float)(srcWidth / 2), (float)(srcHeight / 2));
                        canvas.drawBitmap(logo, (float)((srcWidth - logoWidth) / 2), (float)((srcHeight - logoHeight) / 2), (Paint)null);
                        canvas.save();
                        canvas.restore();
                    } catch (Exception e) {
                        bitmap = null;
                        e.getStackTrace();
                    }

                    return bitmap;
                } else {
                    return src;
                }
            } else {
                return null;
            }
        }
    }
}
