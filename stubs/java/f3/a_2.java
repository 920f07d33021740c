// Stand-in for net.lingala.zip4j.model.AESExtraDataRecord (obfuscated as f3.a_2): only the members this project calls.
package f3;

public class a_2 {

    /** The actual compression method of AES-encrypted data. */
    public int f;
}
