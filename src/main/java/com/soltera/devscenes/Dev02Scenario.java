/*
 * Reuses Dev00Scenario's static makeDevicesView; only its own TAG field differs.
 */
package com.soltera.devscenes;

public class Dev02Scenario extends Dev00Scenario {

    private String TAG = "Dev02Scenario";

    public Dev02Scenario() {
    }

}
