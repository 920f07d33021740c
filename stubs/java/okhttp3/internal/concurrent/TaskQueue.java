// Stand-in for okhttp3.internal.concurrent.TaskQueue, whose name is internal: only the members this project calls.
package okhttp3.internal.concurrent;

public class TaskQueue {

    public final String name;

    public TaskQueue(String name) {
        this.name = name;
    }
}
