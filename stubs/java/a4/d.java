// Stand-in for okhttp3.internal.concurrent.TaskQueue (obfuscated as a4.d): only the members this project calls.
package a4;

public class d {

    /** The queue's name. */
    public final String b;

    public d(String name) {
        this.b = name;
    }
}
