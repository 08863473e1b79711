/* Stand-in for MPAndroidChart 3.0.x (not served): chart description. The app only hides it (setDescription(null)), so it
 * carries nothing and the stand-in chart draws no description. */
package com.github.mikephil.charting.components;

public class Description {
}
