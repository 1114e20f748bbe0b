/*
 * Matches a variable by regular expression. getValues finds every match of regEx in a template and
 * stores the value that getValue computes from that match's bracketed arguments. Each value is
 * keyed by the exact matched text, which InfoVariables.fixMsg later replaces.
 */
package com.gmail.bukkitSmerf.fakeServer.serverInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public abstract class InfoRegExVariable extends InfoAbstractVariable {

    protected String regEx;

    public InfoRegExVariable(String id, String regEx) {
        super(id, Type.INFO_REGEX);
        this.regEx = regEx;
    }

    /**
     * Compares the pattern text itself, not whether key matches it.
     */
    public boolean isKey(String key) {
        return key.equals(regEx);
    }

    /**
     * args holds the bracket arguments of one match, in order. It may be empty.
     */
    public abstract String getValue(Player p, String nickname, boolean know, String[] args);

    public Map<String, String> getValues(String msg, Player p, String nickname, boolean know) {
        Map<String, String> result = new HashMap<>();
        Matcher msgMatcher = Pattern.compile(regEx).matcher(msg);
        while (msgMatcher.find()) {
            List<String> values = new ArrayList<>();
            String m = msgMatcher.group();
            // collect the <...> arguments of the match, without the brackets
            Matcher matcher = Pattern.compile("<(.[^<^>]*)>?+").matcher(m);
            // For the matched text x<1><6>, this loop finds <1> and <6>, giving args 1 and 6.
            // Repeated identical matches overwrite a single key.
            while (matcher.find()) {
                String arg = matcher.group();
                values.add(arg.substring(1, arg.length() - 1));
            }
            result.put(m, getValue(p, nickname, know, values.toArray(new String[values.size()])));
        }
        return result;
    }
}
