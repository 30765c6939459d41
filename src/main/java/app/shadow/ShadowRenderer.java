/*
 * Paints soft shadows from one base color: drawCorner fills an arc wedge with a radial gradient
 * and drawEdge fills a strip with a linear one. Both load colors into static arrays shared by
 * every instance right before building the shader, change the RectF they are given, and wrap their
 * drawing in canvas save and restore so the matrix, scale and clip stay local.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
	private static final float[] linearPositions = {0.0F, 0.5F, 1.0F};
	private static final int[]   linearColors    = new int[3];
	private static final float[] radialPositions = {0.0F, 0.0F, 0.5F, 1.0F};
	private static final int[]   radialColors    = new int[4];
	private final Path cornerPath = new Path();
	private final Paint cornerPaint;
	private final Paint edgePaint;
	private final Paint cornerShadowPaint;
	private final Paint edgeShadowPaint;
	private int endColor;
	private int middleColor;
	private int startColor;
	
	public ShadowRenderer() {
		this(Color.BLACK);
	}
	
	// region Methods
	public ShadowRenderer(int shadowColor) {
		// edgePaint must exist before setColors runs, since setColors sets its color.
		this.edgePaint = new Paint();
		this.setColors(shadowColor);
		this.cornerPaint = new Paint();
		this.cornerPaint.setColor(0);
		this.cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
		this.cornerShadowPaint.setStyle(Paint.Style.FILL);
		this.edgeShadowPaint = new Paint(this.cornerShadowPaint);
	}
	
	public void drawCorner(Canvas canvas, Matrix matrix, RectF rect, int cornerSize, float startAngle, float sweepAngle) {
		// A negative sweep puts the shadow inside the arc, darkest at the rim; otherwise the wedge
		// path is built and the rect grown by cornerSize so the shading fades outward.
		boolean drawShadowInsideBounds = sweepAngle < 0.0F;
		Path cornerShadowPath = this.cornerPath;
		int[] shadowColors;
		if (drawShadowInsideBounds) {
			shadowColors = radialColors;
			shadowColors[0] = 0;
			shadowColors[1] = this.endColor;
			shadowColors[2] = this.middleColor;
			shadowColors[3] = this.startColor;
		} else {
			cornerShadowPath.rewind();
			cornerShadowPath.moveTo(rect.centerX(), rect.centerY());
			cornerShadowPath.arcTo(rect, startAngle, sweepAngle);
			cornerShadowPath.close();
			rect.inset(-cornerSize, -cornerSize);
			shadowColors = radialColors;
			shadowColors[0] = 0;
			shadowColors[1] = this.startColor;
			shadowColors[2] = this.middleColor;
			shadowColors[3] = this.endColor;
		}
		
		float radius = rect.width() / 2;
		// A zero-width rect would make the ratio below divide by zero, so nothing is drawn.
		if (radius <= 0.0F) {
			return;
		} else {
			// E.g. width 20 after growing by cornerSize 5 gives radius 10, ratio 1 - 5/10 = 0.5
			// and middle stop 0.75.
			float innerRadiusRatio = 1.0F - cornerSize / radius;
			float[] shadowRadii = radialPositions;
			shadowRadii[1] = innerRadiusRatio;
			shadowRadii[2] = ((1.0F - innerRadiusRatio) / 2 + innerRadiusRatio);
			RadialGradient shader = new RadialGradient(rect.centerX(), rect.centerY(), radius, radialColors, shadowRadii, Shader.TileMode.CLAMP);
			this.cornerShadowPaint.setShader(shader);
			canvas.save();
			canvas.concat(matrix);
			// The gradient is circular with radius width/2; scaling y by height/width stretches it
			// to fit a non-square rect.
			canvas.scale(1.0F, rect.height() / rect.width());
			if (!drawShadowInsideBounds) {
				canvas.clipPath(cornerShadowPath, Region.Op.DIFFERENCE);
				canvas.drawPath(cornerShadowPath, this.cornerPaint);
			}
			
			canvas.drawArc(rect, startAngle, sweepAngle, true, this.cornerShadowPaint);
			canvas.restore();
		}
	}
	
	public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int shadowRadius) {
		// Net effect: top moves up by shadowRadius while bottom stays put, e.g. top 10, bottom 12,
		// radius 4 gives top 6, bottom 12.
		bounds.bottom += shadowRadius;
		bounds.offset(0.0F, -shadowRadius);
		int[] shadowColors = linearColors;
		shadowColors[0] = this.endColor;
		shadowColors[1] = this.middleColor;
		shadowColors[2] = this.startColor;
		this.edgeShadowPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, shadowColors, linearPositions, Shader.TileMode.CLAMP));
		canvas.save();
		canvas.concat(matrix);
		canvas.drawRect(bounds, this.edgeShadowPaint);
		canvas.restore();
	}
	
	public Paint getEdgePaint() {
		return this.edgePaint;
	}
	
	public void setColors(int color) {
		// Alphas out of 255: about 27% for start, 8% for middle, 0 for end; the RGB part of color
		// is kept.
		this.startColor = ColorUtils.setAlphaComponent(color, 68);
		this.middleColor = ColorUtils.setAlphaComponent(color, 20);
		this.endColor = ColorUtils.setAlphaComponent(color, 0);
		this.edgePaint.setColor(this.startColor);
	}
	// endregion
}
