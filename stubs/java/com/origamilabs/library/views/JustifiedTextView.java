// Stand-in for origamilabs' JustifiedTextView: a TextView whose lines are justified (stretched to
// both edges, the last line of a paragraph excepted).
package com.origamilabs.library.views;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Below API 26 the text stays unjustified in this stub, unlike the library's view.
 */
public class JustifiedTextView extends TextView {

	public JustifiedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 26) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
