// Stand-in for the maker's application library: hands published events to the subscribers.
package com.calnobex.commons.application.modules.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventPublisherSubscriber {
    private final List<Consumer<Object>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<Object> subscriber) {
        subscribers.add(subscriber);
    }

    public void publish(Object event) {
        subscribers.forEach(subscriber -> subscriber.accept(event));
    }
}
