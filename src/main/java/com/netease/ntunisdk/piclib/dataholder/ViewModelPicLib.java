/*
 * ViewModel holding the state that the picture pages share. The final fields keep every page on
 * the same objects. The LiveData fields let pages observe media updates and the class name of the
 * next fragment.
 */
package com.netease.ntunisdk.piclib.dataholder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 说明：图库页面共享的数据，由 Constant.VMPFactory 创建
 */
public class ViewModelPicLib extends ViewModel {
    public final MediaRequestOptions mediaRequestOptions = new MediaRequestOptions();
    public final MutableLiveData<MediaInfoEntity> notifyShowingDataUpdate = new MutableLiveData<>();
    public final SelectedHolder selectedHolder = new SelectedHolder();
    public final PreviewMediaData previewMediaData = new PreviewMediaData();
    /**
     * Class name of the fragment to show next.
     */
    public final MutableLiveData<String> newFragment = new MutableLiveData<>();
}
