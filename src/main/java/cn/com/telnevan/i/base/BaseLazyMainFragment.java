package cn.com.telnevan.i.base;

/**
 * 主页标签页（首页、选课、我的课程、我的）的基类。
 * 标签页由 MainActivity 一次加载、显示/隐藏切换，内容在第一次可见时由 onLazyInitView 懒加载。
 */
public class BaseLazyMainFragment extends BaseFragment {
}
