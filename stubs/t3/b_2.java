/* Replacement for the image picker library: its configuration singleton, which holds the image loader. */
package t3;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    y3.a_2 imageLoader;

    public static b_2 c() {
        return INSTANCE;
    }

    public void d(y3.a_2 loader) {
        imageLoader = loader;
    }
}
