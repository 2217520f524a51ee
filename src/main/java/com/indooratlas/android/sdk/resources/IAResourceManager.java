package com.indooratlas.android.sdk.resources;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.indooratlas.android.sdk._internal.ax;

/**
 * <p>Provides access to floor plans.</p>
 *
 * <p>To get an IAResourceManager instance, use the {@link IAResourceManager#create(Context)}
 * and {@link IAResourceManager#create(Context, Bundle)} factory methods.</p>
 *
 * @see IAFloorPlan
 */
public abstract class IAResourceManager {

    /**
     * Factory method for initializing IAResourceManager with default options.
     *
     * @param context application context
     * @return IAResourceManager instance
     */
    public static IAResourceManager create(@NonNull final Context context) {
        return new ax(context, null);
    }

    /**
     * Factory method for initializing IAResourceManager with the given options.
     *
     * @param context application context
     * @param options optional settings
     * @return IAResourceManager instance
     */
    public static IAResourceManager create(@NonNull final Context context, @Nullable final Bundle options) {
        return new ax(context, options);
    }

    /**
     * Fetches floor plan data.
     *
     * @param id floor plan id
     * @return IATask for the fetch
     */
    public abstract IATask<IAFloorPlan> fetchFloorPlanWithId(@NonNull String id);
}
