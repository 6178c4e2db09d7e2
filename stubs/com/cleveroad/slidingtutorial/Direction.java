// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

/** The way a page's view moves while its page is dragged. */
public enum Direction {
    LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
