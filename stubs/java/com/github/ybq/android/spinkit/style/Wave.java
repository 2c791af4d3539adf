// Stand-in for SpinKit's Wave animation: a plain drawable of one solid colour.
package com.github.ybq.android.spinkit.style;

import android.graphics.drawable.ColorDrawable;

public class Wave extends ColorDrawable {
}
