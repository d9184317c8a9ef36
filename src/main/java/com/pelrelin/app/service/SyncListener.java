/*
 * Callbacks sync tasks use to report a stage start, progress within a stage and a final status,
 * each tagged with the task's UUID; varargs carry operation-specific counts or results.
 */
package com.pelrelin.app.service;

import java.util.UUID;

public interface SyncListener {
    void onStep(UUID taskId, SyncOperation operation, int... values);
    void onProgress(UUID taskId, SyncOperation operation, int... values);
    void onResult(UUID taskId, SyncStatus status, Object... results);
}
