package org.synebex;

/**
 * ShutdownService that ShutdownActivator registers: shuts the host down through handleExit.
 */
class ShutdownServiceImpl implements ShutdownService {
    final ShutdownActivator owner;

    ShutdownServiceImpl(ShutdownActivator owner) {
        this.owner = owner;
    }

    public void shutdown() {
        owner.handleExit();
    }
}
