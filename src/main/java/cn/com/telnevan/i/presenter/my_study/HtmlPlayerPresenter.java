/*
 * Implements the HTML player presenter contract with empty start and onDestroy hooks. Its model
 * and view fields start as null, and nothing in the class sets them.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.contract.HtmlPlayerContract;
import cn.com.telnevan.i.modle.my_study.HtmlPlayerModle;

public class HtmlPlayerPresenter implements HtmlPlayerContract.Presenter
{
    private HtmlPlayerModle mModle = null;
    private HtmlPlayerContract.View mView = null;

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }
}
