/*
 * Registers itself with the flash player view at construction and keeps only that view reference,
 * because start and onDestroy do nothing.
 */
package cn.com.telnevan.i.presenter.my_study.cws;

import cn.com.telnevan.i.contract.FlashPlayerContract;

public class FlashPlayerPresenter implements FlashPlayerContract.Presenter{

    private final FlashPlayerContract.View flashPlayerView;

    public FlashPlayerPresenter(FlashPlayerContract.View view){
        flashPlayerView=view;
        flashPlayerView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
    }
}
