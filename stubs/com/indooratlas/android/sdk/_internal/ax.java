// Stand-in for the shrunk resource manager of the outside indoor positioning SDK, kept under the
// name its caller uses. The positioning service is not there: every floor plan fetch is done at
// once with an error.
package com.indooratlas.android.sdk._internal;

import android.content.Context;
import android.os.Bundle;

import com.indooratlas.android.sdk.resources.IAFloorPlan;
import com.indooratlas.android.sdk.resources.IAResourceManager;
import com.indooratlas.android.sdk.resources.IATask;

public class ax extends IAResourceManager {

    public ax(Context context, Bundle options) {
    }

    @Override
    public IATask<IAFloorPlan> fetchFloorPlanWithId(final String id) {
        final Throwable error = new IllegalStateException(
                "the indoor positioning service is not available (floor plan " + id + ")");
        return new IATask<IAFloorPlan>() {
            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public IAFloorPlan getResult() {
                return null;
            }

            @Override
            public Throwable getError() {
                return error;
            }

            @Override
            public void cancel() {
            }
        };
    }
}
