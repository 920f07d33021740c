// Stand-in for net.lingala.zip4j.model.FileHeader (obfuscated as f3.f_2): only the members this project calls.
package f3;

public class f_2 {

    /** fileName. */
    public String k;
}
