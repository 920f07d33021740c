// Stand-in for net.lingala.zip4j.model.LocalFileHeader (obfuscated as f3.b_2): only the members this project calls.
package f3;

public class b_2 {

    /** compressionMethod, enum-unboxed (3 = AES_INTERNAL_ONLY). */
    public int d;
    /** aesExtraDataRecord, null when absent. */
    public a_2 p;
}
