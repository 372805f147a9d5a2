/*
 * Captures a document, filename and replace flag so a file operation can run later as a Runnable;
 * run forwards the stored values, with the captured runner, unchanged to
 * FileTaskRunner.runDeferred.
 */
package com.bravirel.ui;

class DeferredTask implements Runnable {
    private final DocumentModel target;
    private final String name;
    private final boolean flag;
    private final FileTaskRunner owner;

    DeferredTask(FileTaskRunner fileTaskRunner,
                 DocumentModel document,
                 String filename,
                 boolean replace) {
        owner = fileTaskRunner;
        target = document;
        name = filename;
        flag = replace;
    }

    public void run() {
        FileTaskRunner.runDeferred(owner, target, name, flag);
    }
}
