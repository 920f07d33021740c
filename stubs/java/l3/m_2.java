// Stand-in for kotlin.collections.EmptyList (obfuscated as l3.m_2): only the members this project calls.
package l3;

import java.util.Collections;
import java.util.List;

public class m_2 {

    /** INSTANCE: the shared empty read-only list. */
    public static final List b = Collections.emptyList();
}
