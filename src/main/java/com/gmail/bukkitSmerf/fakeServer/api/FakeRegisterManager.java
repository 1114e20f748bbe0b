/*
 * Gives other plugins static access to the info-variable registry. Each method passes straight
 * through to InfoVariablesHandler. The calls cover reading or replacing the whole map, registering
 * a variable with an override flag, unregistering by id, and testing or fetching variables by id
 * or by key. No state is held here.
 */
package com.gmail.bukkitSmerf.fakeServer.api;

import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoAbstractVariable;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoVariablesHandler;

import java.util.Map;

public class FakeRegisterManager {

    public static Map<String, InfoAbstractVariable> getINFOVariablesMap() {
        return InfoVariablesHandler.getVars();
    }

    public static void setINFOVariablesMap(Map<String, InfoAbstractVariable> vars) {
        InfoVariablesHandler.setVars(vars);
    }

    public static void regsterINFOVariable(InfoAbstractVariable var, boolean override) {
        InfoVariablesHandler.regsterVariable(var, override);
    }

    public static void unregsterINFOVariable(String id) {
        InfoVariablesHandler.unregsterVariable(id);
    }

    public static boolean isINFOVariableByID(String id) {
        return InfoVariablesHandler.isVariableByID(id);
    }

    public static boolean isINFOVariableByKey(String key) {
        return InfoVariablesHandler.isVariableByKey(key);
    }

    public static InfoAbstractVariable getINFOVariableByID(String id) {
        return InfoVariablesHandler.getVarById(id);
    }

    public static InfoAbstractVariable getINFOVariableByKey(String key) {
        return InfoVariablesHandler.getVarByKey(key);
    }

    /**
     * The private constructor keeps this pure static facade from being instantiated.
     */
    private FakeRegisterManager() {
    }
}
