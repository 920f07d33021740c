// Stand-in for okhttp3.internal.concurrent.Task: only the members this project calls.
package okhttp3.internal.concurrent;

public class Task {

    public final String name;

    public Task(String name) {
        this.name = name;
    }
}
