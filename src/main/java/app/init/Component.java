/*
 * Declares what a start-up component needs built first and how it produces its object.
 */
package app.init;

import android.content.Context;

import java.util.List;

/**
 * Something ComponentRegistry builds once at start-up. It is created through its public no-arg
 * constructor, and every class in dependencies() is created before create(context) runs.
 */
public interface Component {

    Object create(Context context);

    List<Class<? extends Component>> dependencies();
}
