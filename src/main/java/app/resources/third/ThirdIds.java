/*
 * Holds one int id, set in the static block rather than inlined.
 */
package app.resources.third;

// Android resource id.
public final class ThirdIds {

    public static final int resourceId;

    static {
        int temp;

        temp = 2131297330;
        resourceId = temp;
    }

}
