// Stand-in for okhttp3.MediaType: only the members this project calls (none; type only).
package okhttp3;

public class MediaType {
}
