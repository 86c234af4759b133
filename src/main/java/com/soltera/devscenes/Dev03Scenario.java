/*
 * Reuses Dev00Scenario's static makeDevicesView; only its own TAG field differs.
 */
package com.soltera.devscenes;

public class Dev03Scenario extends Dev00Scenario {

    private String TAG = "Dev03Scenario";

    public Dev03Scenario() {
    }

}
