/*
 * Task that passes each child element of a response root to a ResponseHandler in index order, then
 * resets SyncManager's sync-in-progress state.
 */
package com.dorrefen.app;

import com.norsazo.common.EventListener;
import com.norsazo.common.Task;
import com.norsazo.common.Trace;
import com.norsazo.common.XmlElement;
import com.norsazo.a.sync.SyncManager;

final class ChildResponseTask extends Task {
    private ResponseHandler handler;
    private XmlElement root;

    public ChildResponseTask(ResponseHandler handler, EventListener listener, XmlElement root) {
        super(listener);
        this.handler = handler;
        this.root = root;
    }

    @Override // com.norsazo.common.Task
    public final void execute() {
        try {
            int size = this.root.GetChildCount();
            for (int i = 0; i < size; i++) {
                XmlElement child = this.root.GetChild(i);
                // Per-child catch: a child whose handling throws is logged, and the loop moves on
                // to the next child.
                try {
                    this.handler.handle(child);
                } catch (Exception e) {
                    Trace.logException("ResponseCmdTask.Run", e);
                }
            }
        } catch (Exception e) {
            Trace.logException("ResponseCmdTask.Run", e);
        }
        // Runs after either catch, so an Exception from any child or from walking the root still
        // resets the sync state.
        SyncManager.resetSyncInProgress();
    }
}
