/*
 * Holds one fixed int id, assigned once when the class initializes.
 */
package app.resources.fifth;

// Android resource id.
public final class FifthIds {

    public static final int resourceId;

    static {
        int temp;

        temp = 2131297329;
        resourceId = temp;
    }

}
