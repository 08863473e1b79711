/*
 * Checked exception thrown by the DWMediaManager constructor when init has not set a Context.
 */
package com.edu.videoplayer_lib;

public class DWMediaManagerException extends Exception {

    public DWMediaManagerException(){
        this("未初始化DWMediaManager");
    }

    public DWMediaManagerException(String msg){
        super(msg);
    }
}
