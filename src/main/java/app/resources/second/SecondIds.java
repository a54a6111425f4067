/*
 * Holds one fixed int id, set once when the class initializes.
 */
package app.resources.second;

// Android resource id.
public final class SecondIds {

    public static final int resourceId;

    static {
        int temp;

        temp = 2131297327;
        resourceId = temp;
    }

}
