/*
 * Reuses the whole Dev0B schedule form unchanged, adding only a private TAG.
 */
package com.soltera.devschedule;

public class Dev0CScheduleActivity extends Dev0BScheduleActivity {

    private String TAG = "Dev0CScheduleActivity";

}
