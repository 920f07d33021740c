/*
 * Creates one object per component class on first request and caches it, building each declared
 * dependency first, depth-first, under one global lock. The set of classes under construction
 * catches cycles, and any failure during creation comes out wrapped in ComponentCreationException.
 */
package app.init;

import android.content.Context;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.tracing.TraceFlags;

public final class ComponentRegistry {

  public static final Object lock = new Object();
  public static volatile ComponentRegistry instance;

  public final Context context;
  public final HashSet creating;
  public final HashMap instances;

  public ComponentRegistry(Context context) {
    this.context = context.getApplicationContext();
    this.creating = new HashSet<>();
    this.instances = new HashMap<>();
  }

  public final Object getOrCreate(Class componentClass, HashSet creating) {
    synchronized (lock) {
      boolean isTracing = TraceFlags.isEnabled();
      try {
        if (isTracing) Trace.beginSection(componentClass.getSimpleName());
        // A class already in the set is being built further up this call chain. For A depending on
        // B and B on A, the second request for A throws here, and each enclosing level wraps it
        // again.
        if (creating.contains(componentClass)) {
          throw new IllegalStateException(
                  String.format("Cannot initialize %s. Cycle detected.", componentClass.getName()));
        } else if (!instances.containsKey(componentClass)) {
          creating.add(componentClass);
          try {
            // Needs a no-argument constructor; reflection failures are wrapped below.
            Component component = (Component) componentClass.getDeclaredConstructor().newInstance();
            List dependencies = component.dependencies();
            if (!dependencies.isEmpty()) {
              Iterator<Class> iterator = dependencies.iterator();
              while (iterator.hasNext()) {
                Class dependencyClass = iterator.next();
                // Dependency results go into instances only; create() receives the context, not
                // them.
                if (!instances.containsKey(dependencyClass)) {
                  getOrCreate(dependencyClass, creating);
                }
              }
            }
            Object result = component.create(context);
            creating.remove(componentClass);
            instances.put(componentClass, result);
            return result;
          } catch (Throwable e) {
            throw new ComponentCreationException(e);
          }
        } else {
          return instances.get(componentClass);
        }
      } finally {
        Trace.endSection();
      }
    }
  }
}
