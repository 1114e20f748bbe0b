/*
 * Base for placeholder variables, each tagged with an ID and with whether it matches by fixed keys
 * or by regex. Its config options are looked up in varOptions once, at construction.
 */
package com.gmail.bukkitSmerf.fakeServer.serverInfo;

import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.config.CfgVar;

public abstract class InfoAbstractVariable {

    public enum Type {
        INFO_SIMPLE, INFO_REGEX
    }
    protected final String ID;
    protected final Type TYPE;
    protected final CfgVar cfgVar;
    protected String[] comments = new String[0];

    public void setComments(String... comments) {
        this.comments = comments;
    }

    public String[] getComments() {
        return comments;
    }

    public CfgVar getCfg() {
        return cfgVar;
    }

    public InfoAbstractVariable(String id, Type type) {
        ID = id;
        TYPE = type;
        // An ID with no varOptions entry gets a CfgVar built with six true arguments.
        cfgVar = Cfg.cfg.serverInfo.vars.varOptions.containsKey(id)
                ? Cfg.cfg.serverInfo.vars.varOptions.get(id)
                : new CfgVar(true, true, true, true, true, true);
    }
}
