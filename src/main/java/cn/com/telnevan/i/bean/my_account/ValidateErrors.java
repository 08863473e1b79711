package cn.com.telnevan.i.bean.my_account;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 修改密码的校验结果
 */
public class ValidateErrors extends BaseBean {
}
