/*
 * Is a greenDAO entity storing a saved account's user name and password, with the user name as the
 * primary key.
 */
package cn.com.telnevan.i.bean.products;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 本地保存的登录账号（用户名、密码），用于登录页的账号提示
 */
@Entity
public class User {
    @Id
    @Property(nameInDb = "USERNAME")
    private String userName;
    @Property(nameInDb = "PASSWORD")
    private String passWord;

    public User(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }

    public User() {
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return this.passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

}
