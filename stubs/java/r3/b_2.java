// Stand-in for kotlin.jvm.functions.Function1 (obfuscated as r3.b_2): only the members this project calls.
package r3;

public interface b_2 {

    /** invoke. */
    Object b(Object argument);
}
