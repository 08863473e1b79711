/*
 * Binds itself to the flash player view through setPresenter in the constructor and keeps that
 * view in a final field. Its start and onDestroy hooks do nothing.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.contract.FlashPlayerContract;

public class FlashPlayerPresenter implements FlashPlayerContract.Presenter
{
    private final FlashPlayerContract.View flashPlayerView;

    public FlashPlayerPresenter(FlashPlayerContract.View flashPlayerView) {
        this.flashPlayerView = flashPlayerView;
        this.flashPlayerView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }
}
