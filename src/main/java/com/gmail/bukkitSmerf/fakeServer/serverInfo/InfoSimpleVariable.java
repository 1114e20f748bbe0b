/*
 * Matches a variable by a fixed list of placeholder keys. Subclasses compute one value per key,
 * and getValues pairs them into a map for InfoVariables.
 */
package com.gmail.bukkitSmerf.fakeServer.serverInfo;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public abstract class InfoSimpleVariable extends InfoAbstractVariable {

    protected String[] keys;
    protected String id;

    public InfoSimpleVariable(String id, String[] keys) {
        super(id, Type.INFO_SIMPLE);
        this.keys = keys;
    }

    public boolean hasKey(String key) {
        for (String vkey : keys) {
            if (key.equals(vkey)) {
                return true;
            }
        }
        return false;
    }

    public abstract String[] getValue(Player p, String nickname, boolean know);

    /**
     * Values pair with keys by index, so getValue must return at least keys.length entries. For
     * example, keys %a%,%b% with values 1,2 give %a% mapped to 1 and %b% mapped to 2.
     */
    public Map<String, String> getValues(Player p, String nickname, boolean know) {
        String[] results = getValue(p, nickname, know);
        Map<String, String> result = new HashMap<>(keys.length);
        for (int i = 0; i < keys.length; i++) {
            result.put(keys[i], results[i]);
        }
        return result;
    }
}
