package com.edu.hxdd_player.bean.parameters;

import java.io.Serializable;

/**
 * 播放器参数的基类，参数对象可随 Intent 传递
 */
public abstract class BaseParameters implements Serializable {
}
