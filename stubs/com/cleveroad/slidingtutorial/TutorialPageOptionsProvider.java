// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

import androidx.annotation.NonNull;

/** Supplies the page shown at a position. */
public interface TutorialPageOptionsProvider {
    @NonNull
    PageOptions provide(int position);
}
