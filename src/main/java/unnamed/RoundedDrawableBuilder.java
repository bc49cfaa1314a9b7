/*
 * Builds a rounded, tinted, bordered background wrapped in a ripple, from fields set before
 * buildDrawable is called. buildDrawable stacks a white fill and a transparent stroked layer with
 * the same corner radius, insets them, and pairs them with a rounded white mask. applyTint
 * recolors the current fill from backgroundTint and tintMode. Before buildDrawable runs,
 * fillDrawable is null and applyTint does nothing; afterwards it can be called again to change the
 * tint.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.ripple.RippleUtils;

public class RoundedDrawableBuilder
{
	public final ShapeStyle delegate;
	public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Rect bounds = new Rect();
	public final RectF boundsF = new RectF();
	public GradientDrawable fillDrawable;
	public GradientDrawable strokeDrawable;
	public GradientDrawable rippleMask;
	public ColorStateList backgroundTint;
	public PorterDuff.Mode tintMode;
	public int strokeWidth;
	public ColorStateList strokeColor;
	public boolean hasRipple = false;
	public ColorStateList rippleColor;
	public int cornerRadius;
	public int insetLeft;
	public int insetRight;
	public int insetTop;
	public int insetBottom;

	public RoundedDrawableBuilder(ShapeStyle shapestyle)
	{
		delegate = shapestyle;
	}

	public final void applyTint()
	{
		if(fillDrawable != null)
		{
			fillDrawable.setTintList(backgroundTint);
			if(tintMode != null)
				fillDrawable.setTintMode(tintMode);
		}
	}

	/**
	 * TargetApi only quiets lint; RippleDrawable and setTintList need API 21, so this must not run
	 * on older versions.
	 */
	@TargetApi(21)
	public final Drawable buildDrawable()
	{
		fillDrawable = new GradientDrawable();
		fillDrawable.setCornerRadius((float)cornerRadius + 0.00001F);
		// The visible fill color comes from the tint applied next.
		fillDrawable.setColor(Color.WHITE);
		applyTint();
		strokeDrawable = new GradientDrawable();
		strokeDrawable.setCornerRadius((float)cornerRadius + 0.00001F);
		strokeDrawable.setColor(Color.TRANSPARENT);
		strokeDrawable.setStroke(strokeWidth, strokeColor);
		Drawable obj = new LayerDrawable(new Drawable[] {
			fillDrawable, strokeDrawable
		});
		// The inset moves the fill and stroke in from the edges, but the mask passed to the ripple
		// below is not inset.
		obj = new InsetDrawable(obj, insetLeft, insetTop, insetRight, insetBottom);
		rippleMask = new GradientDrawable();
		rippleMask.setCornerRadius((float)cornerRadius + 0.00001F);
		// RippleDrawable uses only the mask's alpha, so white just marks the rounded shape.
		rippleMask.setColor(Color.WHITE);
		// convertToRippleDrawableColor adapts rippleColor into the ColorStateList that the ripple
		// is given.
		return new RippleDrawable(RippleUtils.convertToRippleDrawableColor(rippleColor), obj, rippleMask);
	}
}
