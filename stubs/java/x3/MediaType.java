// Stand-in for okhttp3.MediaType (its obfuscated name does not appear in the code): only the members this project calls.
package x3;

public class MediaType {
}
