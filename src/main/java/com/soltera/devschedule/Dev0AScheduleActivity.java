/*
 * Inherits its whole schedule editor from Dev05ScheduleActivity, adding only a private tag string.
 */
package com.soltera.devschedule;

public class Dev0AScheduleActivity extends Dev05ScheduleActivity {
    private String TAG = "Dev0AScheduleActivity";
}
