/*
 * Checks that the EventBus holds published events until enablePublishingAndFlushPending, then
 * delivers each one in publish order to the handlers of its type. A handler subscribed with an
 * executor runs through that executor. The second half shows that an unsubscribed handler gets no
 * further events of its type.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class EventBusTest {

    @Test
    public void eventsWaitUntilReleasedThenGoStraightToTheirHandlers() {
        List<String> log = new ArrayList<>();
        // Logs "executor" before running a task, so the expected list shows which deliveries went
        // through it.
        Executor tagged = command -> {
            log.add("executor");
            command.run();
        };
        // The executor given to the bus runs each task on the calling thread, so nothing waits on
        // another thread.
        EventBus bus = new EventBus(Runnable::run);
        EventHandler<String> strings = event -> log.add("string " + event.getPayload());
        EventHandler<Integer> numbers = event -> log.add("number " + event.getPayload());
        bus.subscribe(String.class, tagged, strings);
        bus.subscribe(Integer.class, numbers);

        bus.publish(new Event<>(String.class, "a"));
        bus.publish(new Event<>(Integer.class, 1));
        bus.publish(new Event<>(String.class, "b"));
        assertEquals(0, log.size());
        bus.enablePublishingAndFlushPending();
        // String events pass through tagged, so each is preceded by "executor". The Integer
        // handler was subscribed without an executor and logs directly.
        assertEquals(List.of("executor", "string a", "number 1", "executor", "string b"), log);

        log.clear();
        bus.publish(new Event<>(Integer.class, 2));
        bus.unsubscribe(String.class, strings);
        bus.publish(new Event<>(String.class, "c"));
        // Whether delivery happens at publish or at this flush, "c" reaches no handler, because
        // strings was unsubscribed before "c" was published.
        bus.enablePublishingAndFlushPending();
        assertEquals(List.of("number 2"), log);
    }
}
