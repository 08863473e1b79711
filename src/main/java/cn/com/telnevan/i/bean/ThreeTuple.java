/*
 * Holds four final references set once in the constructor. b and b1 share type B, so only three
 * type parameters are needed.
 */
package cn.com.telnevan.i.bean;

/**
 * 三元组：a、b、c，另带一个与 b 同类型的 b1（如菜单的名称、图标、不可用时的图标、目标页面）
 */
public class ThreeTuple<A, B, C> {
    public final A a;
    public final B b;
    public final B b1;
    public final C c;

    public ThreeTuple(A a, B b, B b1, C c) {
        this.a = a;
        this.b = b;
        this.b1 = b1;
        this.c = c;
    }
}
