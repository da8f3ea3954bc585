/*
 * Stand-in for the QR code scanner library's QrCodeActivity (package com.blikoon.qrcodescanner),
 * which no registry here serves. There is no camera here: the frame is the image file named by the
 * system property qrcodescanner.frame. It shows the frame with DrawOnTop over it, decodes the QR
 * code in it with ZXing and returns RESULT_OK with the text as extra "got_qrlib_scan_relult";
 * no frame or no code gives RESULT_CANCELED.
 */
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blikoon.qrcodescanner.view.DrawOnTop;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QrCodeActivity extends Activity {

    private static final String GOT_RESULT = "got_qrlib_scan_relult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        ImageView frameView = new ImageView(this);
        layout.addView(frameView);
        layout.addView(new DrawOnTop(this));
        setContentView(layout);

        String framePath = System.getProperty("qrcodescanner.frame");
        Bitmap frame = framePath == null ? null : BitmapFactory.decodeFile(framePath);
        setResult(RESULT_CANCELED);
        if (frame != null) {
            frameView.setImageBitmap(frame);
            String text = decode(frame);
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra(GOT_RESULT, text));
            }
        }
        finish();
    }

    private static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
