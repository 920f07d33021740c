// Stand-in for net.lingala.zip4j.model.ZipModel (obfuscated as f3.m_2): only the members this project calls.
package f3;

public class m_2 {

    /** centralDirectory. */
    public CentralDirectory c;
}
