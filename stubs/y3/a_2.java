/* Replacement for the image picker library: the image loader it draws its thumbnails with (the system picker draws its own). */
package y3;

public class a_2 {
}
