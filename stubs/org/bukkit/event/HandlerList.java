// Stand-in for Bukkit's HandlerList: events keep one, while the stand-in plug-in manager finds
// the handlers through the registered listeners.
package org.bukkit.event;

public class HandlerList {
}
