package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Publisher and Subscriber in one object. Events published before zza() runs are held in a queue,
 * then replayed in order when zza() is called.
 */
class zzh implements Publisher, Subscriber {
  // Handlers and their executors, keyed by event type.
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> zza =
      new HashMap<>();
  private final Executor zzc;

  // Events published before the pending queue is flushed; null once flushed.
  private Queue<Event<?>> zzb = new ArrayDeque<>();

  zzh(Executor executor) {
    this.zzc = executor;
  }

  @Override
  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    // While the queue exists, events are only stored and no handler sees them.
    synchronized (this) {
      if (zzb != null) {
        zzb.add(event);
        return;
      }
    }
    // Handlers run on their own executors outside the lock. The set is a live view of a
    // ConcurrentHashMap, so subscribing or unsubscribing during this loop does not throw.
    for (Map.Entry<EventHandler<Object>, Executor> entry : zza(event)) {
      entry.getValue().execute(() -> entry.getKey().handle((Event<Object>) event));
    }
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> zza(Event<?> event) {
    Map<EventHandler<Object>, Executor> eventHandlerExecutorMap = zza.get(event.getType());
    if (eventHandlerExecutorMap == null) {
      return Collections.emptySet();
    }
    return eventHandlerExecutorMap.entrySet();
  }

  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!zza.containsKey(type)) {
      zza.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    // Subscribing the same handler again replaces its executor instead of adding a second entry.
    zza.get(type).put((EventHandler<Object>) handler, executor);
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, zzc, handler);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    if (!zza.containsKey(type)) {
      return;
    }
    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = zza.get(type);
    handlers.remove(handler);
    // An emptied type is dropped, so later lookups for it return the empty set.
    if (handlers.isEmpty()) {
      zza.remove(type);
    }
  }

  // Stops queueing and publishes every event queued so far.
  final void zza() {
    Queue<Event<?>> oldPendingEvents = null;
    // The swap happens under the lock, so a concurrent publish either queues its event before the
    // swap or sees null and delivers it directly. The old queue is replayed outside the lock, and
    // a second call finds null and does nothing.
    synchronized (this) {
      if (zzb != null) {
        oldPendingEvents = zzb;
        zzb = null;
      }
    }
    if (oldPendingEvents != null) {
      for (Event<?> event : oldPendingEvents) {
        publish(event);
      }
    }
  }
}
