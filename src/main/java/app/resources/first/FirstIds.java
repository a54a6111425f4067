/*
 * Holds three fixed int ids, each set once at class initialization.
 */
package app.resources.first;

// Android resource ids.
public final class FirstIds {

    /**
     * Set in the static block, so these are not compile-time constants that callers could inline.
     */
    public static final int idOne;
    public static final int idThree;
    public static final int idTwo;

    static {
        int temp1;
        int temp2;
        int temp3;

        temp1 = 2131296675;
        idOne = temp1;

        temp2 = 2131297111;
        idTwo = temp2;

        temp3 = 2131297332;
        idThree = temp3;
    }

}
