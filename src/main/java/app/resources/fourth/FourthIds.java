/*
 * Holds one int id, assigned once in the static initializer.
 */
package app.resources.fourth;

// Android resource id.
public final class FourthIds {

    public static final int resourceId;

    static {
        int temp;

        temp = 2131297141;
        resourceId = temp;
    }

}
