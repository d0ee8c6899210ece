// Stands in for WpadTextView of the wall pad's UI library (kr.co.evnoto.wallpadsupport), which can't
// be had: a text of a WpadScreen, sized and styled in design pixels.
package kr.co.evnoto.wallpadsupport;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class WpadTextView extends TextView {

	/**
	 * bFlag's meaning is unknown (three settings labels pass true); it changes nothing here.
	 * textSize is in design pixels.
	 */
	public WpadTextView(Context context, boolean bFlag, int width, int height, int gravity, int textColor, int textSize, boolean bBold, int viewId) {
		super(context);
		setId(viewId);
		setLayoutParams(new ViewGroup.LayoutParams(WpadScale.getWidth(width), WpadScale.getHeight(height)));
		setGravity(gravity);
		setTextColor(textColor);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, WpadScale.getWidth((float) textSize));
		if (bBold) setTypeface(null, Typeface.BOLD);
	}
}
