package com.welteno.android.core.constants;

/**
 * Bound of the module classes that name a module's preferences file (ModuleUtils.getModulePreferences).
 */
public interface BaseModuleConfiguration {
}
