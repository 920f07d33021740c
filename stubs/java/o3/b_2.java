// Stand-in for kotlin.internal.PlatformImplementationsKt (obfuscated as o3.b_2): only the members this project calls.
package o3;

public class b_2 {

    /** IMPLEMENTATIONS: the JDK 7 implementation, p3.a_2. */
    public static final a_2 a = new p3.a_2();
}
