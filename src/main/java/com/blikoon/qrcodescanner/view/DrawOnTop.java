/*
 * Custom view that strokes four green 100-by-100 pixel squares near the corners, placed from the
 * display's full pixel size rather than the view's own bounds.
 */
package com.blikoon.qrcodescanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

public class DrawOnTop extends View {


    public DrawOnTop(Context context){
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.GREEN);

        Path path = new Path();
        // The top-left square spans x 50..150 and y 300..400, traced as separate moveTo/lineTo
        // segments rather than one closed subpath.
        path.moveTo(50, 300);
        path.lineTo(50, 400);
        path.moveTo(50, 300);
        path.lineTo(150, 300);
        path.lineTo(150, 400);
        path.moveTo(50, 400);
        path.lineTo(150, 400);

        // Display metrics rather than view size are used, so if the view is smaller than the
        // screen, the right and bottom squares may fall outside it.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // On a 1080-wide display, width-150..width-50 gives x 930..1030 and y 100..200.
        path.moveTo(width - 50, 100);
        path.lineTo(width - 50, 200);
        path.moveTo(width - 50, 100);
        path.lineTo(width - 150, 100);
        path.lineTo(width - 150, 200);
        path.moveTo(width - 50, 200);
        path.lineTo(width - 150, 200);

        // On a 1920-high display, the bottom-left square's y runs from 1520 to 1620.
        path.moveTo(50, height - 300);
        path.lineTo(50, height - 400);
        path.moveTo(50, height - 300);
        path.lineTo(150, height - 300);
        path.lineTo(150, height - 400);
        path.moveTo(50, height - 400);
        path.lineTo(150, height - 400);


        path.moveTo(width - 50, height - 100);
        path.lineTo(width - 50, height - 200);
        path.moveTo(width - 50, height - 100);
        path.lineTo(width - 150, height - 100);
        path.lineTo(width - 150, height - 200);
        path.moveTo(width - 50, height - 200);
        path.lineTo(width - 150, height - 200);

        // One drawPath call draws all four squares, and the Paint and Path are rebuilt on every
        // draw.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }


}
