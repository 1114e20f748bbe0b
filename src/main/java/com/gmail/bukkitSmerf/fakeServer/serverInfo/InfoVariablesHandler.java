/*
 * Keeps a static registry of server-info variables. vars maps each ID to an active variable,
 * varsSet records every registered ID, and allVarsCom holds the comments of variables switched off
 * in Cfg. regsterVariable reads the per-ID options in Cfg.cfg before it adds a variable, so the
 * config must be loaded first. Lookups by key scan the active variables.
 */
package com.gmail.bukkitSmerf.fakeServer.serverInfo;

import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.config.CfgVar;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * Handler for variables.
 * Also has method to add variables in fake server-info.
 *
 */
public class InfoVariablesHandler {
	private static Map<String, InfoAbstractVariable> vars = new HashMap<>(20);
	private static final Map<String, String[]> allVarsCom = new HashMap<>(20); //all vars comments
	/**
	 * A TreeSet keeps the IDs sorted; it also holds IDs that are disabled in config.
	 */
	private static final Set<String> varsSet = new TreeSet<>();
	
	public static Set<String> getVarsSet() {
		return varsSet;
	}
	public static Map<String, InfoAbstractVariable> getVars() {
		return vars;
	}
	/**
	 * An active variable's own comments come first, then the comments saved when it was disabled,
	 * and null if neither exists.
	 */
	public static String[] gerVarComments(String id) {
		if (vars.containsKey(id)) return getVarById(id).getComments();
		return allVarsCom.get(id);
	}
	
	public static InfoAbstractVariable getVarById(String id) {
		return vars.get(id);
	}
	/**
	 * The scan follows HashMap order, so when several variables match a key, which one is returned
	 * is not fixed. Types other than simple and regex are skipped.
	 */
	public static InfoAbstractVariable getVarByKey(String key) {
		for (InfoAbstractVariable var : vars.values()) {
				if (var.TYPE.equals(InfoAbstractVariable.Type.INFO_SIMPLE)) {
					InfoSimpleVariable svar = (InfoSimpleVariable) var;
					if (svar.hasKey(key)) return var;
				}
				else
				if (var.TYPE.equals(InfoAbstractVariable.Type.INFO_REGEX)) {
					InfoRegExVariable rvar = (InfoRegExVariable) var;
					if (rvar.isKey(key)) return var;
				}
		}
		return null;
	}
	
	public static void setVars(Map<String, InfoAbstractVariable> vars) {
		InfoVariablesHandler.vars = vars;
	}
	/**
	 * Empty comments keep the variable's current ones. Without override, the first variable
	 * registered under an ID stays.
	 */
	public static void regsterVariable(InfoAbstractVariable var, boolean override, String... comments) {
		if (comments.length > 0)
			var.setComments(comments);
		
		varsSet.add(var.ID);
		CfgVar cfgVar = Cfg.cfg.serverInfo.vars.varOptions.get(var.ID);
		// A variable with no config entry counts as enabled. A disabled one is never made active,
		// but its comments stay reachable.
		if (cfgVar != null && !cfgVar.enabled) {
			allVarsCom.put(var.ID, var.getComments());
			return;
		}
		if (override || !isVariableByID(var.ID)) vars.put(var.ID, var);
	}
	public static void unregsterVariable(String id) {
		if (vars.containsKey(id)) vars.remove(id);
	}
	public static boolean isVariableByID(String id) {
		return vars.containsKey(id);
	}
	public static boolean isVariableByKey(String key) {
		for (InfoAbstractVariable var : vars.values()) {
			if (var.TYPE.equals(InfoAbstractVariable.Type.INFO_SIMPLE)) {
				InfoSimpleVariable svar = (InfoSimpleVariable) var;
				if (svar.hasKey(key)) return true;
			}
			else
			if (var.TYPE.equals(InfoAbstractVariable.Type.INFO_REGEX)) {
				InfoRegExVariable rvar = (InfoRegExVariable) var;
				if (rvar.isKey(key)) return true;
			}
		}
		return false;
	}
	
	private InfoVariablesHandler() {}
}
