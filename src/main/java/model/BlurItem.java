/*
 * Immutable pair of a blur type's thumbnail Uri string and its shown name.
 */
package model;

public class BlurItem {
    public final String thumbPath;
    public final String name;

    public BlurItem(String thumb, String name) {
        this.thumbPath = thumb;
        this.name = name;
    }
}
