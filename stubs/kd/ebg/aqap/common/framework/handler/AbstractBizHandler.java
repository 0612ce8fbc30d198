/*
 * Stand-in for the host platform: a handler of the files the host downloads from the bank. The
 * host offers each file to the registered handlers in turn; the first whose match takes it gets
 * the file's text in handle.
 */
package kd.ebg.aqap.common.framework.handler;

public abstract class AbstractBizHandler {

    public abstract boolean match(String fileName, String content);

    public abstract void handle(String fileName, String content);
}
