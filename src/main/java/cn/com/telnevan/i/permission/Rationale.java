/*
 * Two actions, cancel and resume, handed to RationaleListener with a request code.
 */
package cn.com.telnevan.i.permission;

public interface Rationale {

    void cancel();

    void resume();

}
