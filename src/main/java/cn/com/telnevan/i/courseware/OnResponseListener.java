/*
 * Callback base: subclasses handle success; onError defaults to doing nothing.
 */
package cn.com.telnevan.i.courseware;

public abstract class OnResponseListener<T> {

    public abstract void onSuccess(T response, String TAG);

    public void onError(String message){

    }
}
