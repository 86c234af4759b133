/*
 * Reuses Dev00Scenario's static makeDevicesView; only its own TAG field differs.
 */
package com.soltera.devscenes;

public class Dev01Scenario extends Dev00Scenario {

    private String TAG = "Dev01Scenario";

    public Dev01Scenario() {
    }

}
