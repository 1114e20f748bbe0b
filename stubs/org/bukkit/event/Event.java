// Stand-in for Bukkit's Event. The stand-in server calls every event on the thread that fires
// it, so whether it is asynchronous changes nothing here.
package org.bukkit.event;

public abstract class Event {

    public Event() {
    }

    public Event(boolean isAsync) {
    }

    public abstract HandlerList getHandlers();
}
