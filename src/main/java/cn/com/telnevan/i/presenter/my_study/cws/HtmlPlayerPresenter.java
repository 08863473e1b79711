/*
 * Fills the HTML player presenter contract with start and onDestroy methods that do nothing,
 * alongside model and view fields for the player.
 */
package cn.com.telnevan.i.presenter.my_study.cws;

import cn.com.telnevan.i.contract.HtmlPlayerContract;
import cn.com.telnevan.i.model.my_study.HtmlPlayerModle;

public class HtmlPlayerPresenter implements HtmlPlayerContract.Presenter{


    private HtmlPlayerModle mModle;
    private HtmlPlayerContract.View mView;


    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }
}
