// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

/** Told the position of the page that became current. */
public interface OnTutorialPageChangeListener {
    void onPageChanged(int position);
}
