/*
 * Maps an old font family name to the name that replaces it.
 */
package com.android.awesomefont;

public interface FontMapper {
    String map(String oldFontFamily);
}
