// Stand-in for okhttp3.internal.concurrent.Task (obfuscated as a4.a_2): only the members this project calls.
package a4;

public class a_2 {

    /** The task's name. */
    public final String a;

    public a_2(String name) {
        this.a = name;
    }
}
