/* Replacement for the image picker library (not served by any registry here): which media the picker lists. */
package t3;

public enum s_2 {
    ALL
}
