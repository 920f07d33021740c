// Stand-in for an unidentified one-method library interface (obfuscated as e4.v_2): only the members this project calls.
package e4;

public interface v_2 {

    void f();
}
