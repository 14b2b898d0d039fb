/*
 * Custom View that plots each DiagramItem's scores as a colored line and labels both axes. setData
 * stores the items and maxSize, then invalidate triggers onDraw. onDraw builds one Path per item
 * with getGamePath, draws numbered labels under the points and draws fixed 0–100 labels on the
 * left. init reads the paddings, stroke width and text size from dimension resources, overriding
 * the field defaults.
 */
package hu.lanneria.iskolaerettsegi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.model.DiagramItem;
import hu.lanneria.iskolaerettsegi.util.FontManager;

import java.util.ArrayList;
import java.util.List;

public class Diagram extends View {

    private Paint paint;
    private List<DiagramItem> data = new ArrayList<>();
    private int maxSize = 0;
    private int topPadding = 5;
    private int bottomPadding = 25;
    private Context context;
    private int leftPadding = 30;
    private int textSize = 9;

    public Diagram(Context context) {
        super(context);
        init(context);
    }


    public Diagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Diagram(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.diagram_stroke_width));
        topPadding = context.getResources().getDimensionPixelSize(R.dimen.diagram_top_padding);
        bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.diagram_bottom_padding);
        leftPadding = context.getResources().getDimensionPixelSize(R.dimen.diagram_left_padding);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.diagram_text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is shared, and the previous draw left it in FILL style for text, so the stroke
        // style must be set again before drawing lines.
        paint.setStyle(Paint.Style.STROKE);
        for (DiagramItem diagramItem : data) {
            paint.setColor(diagramItem.color);
            canvas.drawPath(getGamePath(diagramItem), paint);
        }
        // Label spacing uses the first item's score count, so data must not be empty when the view
        // draws.
        int count = data.get(0).scores.size();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTypeface(FontManager.getNormal());
        // When maxSize exceeds count, only the last count numbers are shown; for example maxSize
        // 12 and count 5 give labels 8 to 12. Otherwise the labels start at 1.
        int init = 1;
        if (maxSize > count)
            init = maxSize - count + 1;
        int c = 1;
        for (int i = init; i <= maxSize; ++i) {
            float x = 1f * getWidth() / count * c;
            ++c;
            // Each label sits at the x of the matching point, with its baseline at the view's
            // bottom. The last label is shifted left by a third of leftPadding so it stays inside
            // the right edge.
            canvas.drawText("" + i, x - (i == maxSize ? leftPadding / 3 : 0), getHeight(), paint);
        }

        // The y labels sit at fixed fractions of the view height, from near the top for 100 down
        // to the bottom padding line for 0.
        canvas.drawText("100", 0, leftPadding / 2, paint);
        canvas.drawText("75", 0, 1f * getHeight() / 100 * 25, paint);
        canvas.drawText("50", 0, 1f * (getHeight() - leftPadding) / 100 * 50, paint);
        canvas.drawText("25", 0, 1f * (getHeight() - leftPadding) / 100 * 75, paint);
        canvas.drawText("0", 0, getHeight() - bottomPadding, paint);
    }

    /**
     * Stores the caller's list reference without copying it, then requests a redraw.
     */
    public void setData(List<DiagramItem> data, int maxSize) {
        this.data = data;
        this.maxSize = maxSize;
        invalidate();
    }

    private Path getGamePath(DiagramItem diagramItem) {
        Path path = new Path();
        // Every line begins at the left padding on the zero baseline, before the first score.
        path.moveTo(leftPadding, getHeight() - bottomPadding);
        int c = 0;
        for (Double score : diagramItem.scores) {
            ++c;
            // Points are spread evenly, so the last one lands on the right edge; for example width
            // 400 with 4 scores gives x values of 100, 200, 300 and 400.
            float x = 1f * getWidth() / diagramItem.scores.size() * c;
            int maxHeight = getHeight() - topPadding - bottomPadding;
            // A score of 1 maps to topPadding and 0 maps to the bottom baseline. With height 200,
            // top 10 and bottom 30, maxHeight is 160; a score of 0.5 gives y = 80 and a drawn y of
            // 200 - 160 + 80 - 30 = 90.
            float y = (float) (maxHeight - maxHeight * score);
            path.lineTo(x, getHeight() - maxHeight + y - bottomPadding);
        }
        return path;
    }
}
