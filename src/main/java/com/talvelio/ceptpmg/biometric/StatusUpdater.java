/*
 * Runnable that sets a MantraRdService status message. Callers post it to statusText so the change
 * runs on the UI thread.
 */
package com.talvelio.ceptpmg.biometric;

public class StatusUpdater implements Runnable {
    public final MantraRdService service;
    public final String message;

    @Override
    public void run() {
        service.statusText.setText(message);
    }

    public StatusUpdater(MantraRdService service, String message) {
        this.service = service;
        this.message = message;
    }
}
