/*
 * Stand-in for Firebase JobDispatcher's JobParameters (not served by the registry): the job's extras.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    Bundle getExtras();
}
