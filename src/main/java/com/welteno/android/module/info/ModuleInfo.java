/*
 * Plain holder for a module's name and label, set and read through getters and setters without any
 * checks.
 */
package com.welteno.android.module.info;

public class ModuleInfo {

    private String name;

    private String label;


    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
