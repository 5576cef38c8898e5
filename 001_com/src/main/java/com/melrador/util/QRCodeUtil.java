/*
 * Turns a string into a QR code Bitmap with the ZXing QRCodeWriter. Encoding hints for the
 * character set, the error-correction level and the margin are passed only when they are
 * non-empty. The resulting bit matrix is then painted pixel by pixel in two colors. The method
 * returns null for empty content, a non-positive size or an encoding failure.
 */
package com.melrador.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class QRCodeUtil {
    /**
     * 创建二维码
     *
     * @param content 内容
     * @param widthPix  二维码图片宽度
     * @param heightPix 二维码图片高度
     * @return 二维码图片
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
        // Defaults to UTF-8, the highest error-correction level "H", a margin of 2 modules, and
        // black on white.
        return createQRCodeBitmap(content, widthPix, heightPix, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     *
     * @param content         内容
     * @param widthPix        图片宽度
     * @param heightPix       图片高度
     * @param characterSet    字符集
     * @param errorLevelParam 纠错等级
     * @param marginParam     边框
     * @param foregroundColor 前景色
     * @param backgroundColor 背景色
     * @return Bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, @Nullable String characterSet, @Nullable String errorLevelParam, @Nullable String marginParam, @ColorInt int foregroundColor, @ColorInt int backgroundColor) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Zero and negative sizes are rejected here.
        if (widthPix <= 0 || heightPix <= 0) {
            return null;
        }

        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();

            // 字符转码格式设置
            if (!TextUtils.isEmpty(characterSet)) {
                hst.put(EncodeHintType.CHARACTER_SET, characterSet);
            }

            // 容错级别设置
            if (!TextUtils.isEmpty(errorLevelParam)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorLevelParam);
            }

            // 空白边距设置
            if (!TextUtils.isEmpty(marginParam)) {
                hst.put(EncodeHintType.MARGIN, marginParam);
            }

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            // 创建像素点集合
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    //bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (matrix.get(x, y)) {
                        // Row-major index: with widthPix 200, the point (x=3, y=1) goes to slot
                        // 203.
                        pixels[y * widthPix + x] = foregroundColor;
                    } else {
                        pixels[y * widthPix + x] = backgroundColor;
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because the array holds exactly one row of pixels per
            // bitmap row.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException, which is printed and not rethrown.
        return null;
    }
}
