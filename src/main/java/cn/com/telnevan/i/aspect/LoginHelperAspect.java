/*
 * Around advice for methods marked with the OnLogin annotation. It logs the join point and runs
 * the method only when LoginUtil reports a logged-in user. Otherwise it opens the login or
 * register screen and skips the method.
 */
package cn.com.telnevan.i.aspect;

import android.content.Intent;
import android.util.Log;

import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.login.LoginUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 检查是否登录
 */
@Aspect
public class LoginHelperAspect {
    private static final String TAG = "LoginHelperAspect";
    private static final LoginHelperAspect INSTANCE = new LoginHelperAspect();

    /** 单例切面，供已织入的代码取用 */
    public static LoginHelperAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Matches the execution of any method, in any package, with any return type or arguments, that
     * carries the OnLogin annotation.
     */
    @Pointcut("execution(@cn.com.telnevan.i.annotation.OnLogin * *..*.*(..))")
    public void checkPermssion() {
  }

  @Around("checkPermssion()")
  public Object check(ProceedingJoinPoint point) {
    Log.e(TAG, point.toShortString());
    if (LoginUtil.isLogin()) {
      try {
        // Anything the method throws is printed and passed on to the caller (checked ones wrapped).
        return point.proceed();
      } catch (Throwable e) {
        e.printStackTrace();
        if (e instanceof RuntimeException) {
          throw (RuntimeException) e;
        }
        if (e instanceof Error) {
          throw (Error) e;
        }
        throw new RuntimeException(e);
      }
    } else {
      // 直接跳转到登录
      Intent intent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
      // NEW_TASK is needed because the start comes from the application context, which has no task
      // of its own. The other two flags reuse a login screen already on top, or close the screens
      // above one already in the stack.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      BaseApplication.getInstance().getApplicationContext().startActivity(intent);
    }
    // Reached only after the login screen was opened; the guarded method did not run and its
    // caller receives null.
    return null;
  }

}
