// Stand-in for net.lingala.zip4j.model.CentralDirectory (its obfuscated name does not appear in the code): only the members this project calls.
package f3;

import java.util.List;

public class CentralDirectory {

    /** fileHeaders. */
    public List<f_2> a;
}
