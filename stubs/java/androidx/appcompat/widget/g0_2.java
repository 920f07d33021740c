// Stand-in for net.lingala.zip4j.model.enums.AesKeyStrength, R8-merged into androidx.appcompat.widget.g0_2: only the members this project calls.
// The strength is enum-unboxed: 1 = 128 bit, 2 = 192 bit, 3 = 256 bit.
package androidx.appcompat.widget;

public class g0_2 {

    /** getKeyLength in bytes. */
    public static int g(int strength) {
        switch (strength) {
            case 1:
                return 16;
            case 2:
                return 24;
            case 3:
                return 32;
            default:
                throw new IllegalArgumentException("Unknown AES key strength: " + strength);
        }
    }

    /** getMacLength in bytes, the same as the key length for every strength. */
    public static int h(int strength) {
        return g(strength);
    }
}
